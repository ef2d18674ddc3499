/*
 * Fills one day cell of the daily check-in grid from a DayItem. It sets the reward text, title and
 * day number, then picks a box image and number color by check-in state, and hides the divider on
 * the last cell.
 */
package com.dorlario.mysogo.view.holder.dailyReward

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dailyReward.DayItem

class CheckInDayViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun bind(item: DayItem, last: Boolean){
        itemView.findViewById<TextView>(R.id.tv_checkin_reward).text = item.dayReward
        itemView.findViewById<TextView>(R.id.tv_checkin_day).text = item.dayTitle
        itemView.findViewById<TextView>(R.id.tv_checkin_number).text = item.day.toString()

        // dayCheckedIn must be non-null. Both branches set the image and the color, so a recycled
        // holder never keeps the previous day's look.
        if(item.dayCheckedIn!!){
            itemView.findViewById<ImageView>(R.id.iv_checkin_box).setImageResource(R.drawable.ic_box_grey)
            itemView.findViewById<TextView>(R.id.tv_checkin_number).setTextColor(Color.parseColor("#666767"))
        }
        else{
            itemView.findViewById<ImageView>(R.id.iv_checkin_box).setImageResource(R.drawable.ic_daily_box)
            itemView.findViewById<TextView>(R.id.tv_checkin_number).setTextColor(Color.parseColor("#B10023"))
        }

        itemView.findViewById<View>(R.id.daily_divider).visibility = if(last) View.GONE else View.VISIBLE
    }
}
