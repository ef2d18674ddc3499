/*
 * Binds a week row by giving its nested day list a seven-column grid and a new DailyCheckInAdapter
 * over the week's days, which must be non-null.
 */
package com.dorlario.mysogo.view.holder.dailyReward

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dailyReward.WeekItem
import com.dorlario.mysogo.view.adapter.dailyReward.DailyCheckInAdapter

class CheckInWeekViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun bind(item: WeekItem) {
        // Seven spans give one day per column, so a list of ten days would wrap into rows of 7 and
        // 3.
        itemView.findViewById<RecyclerView>(R.id.rv_days).layoutManager = GridLayoutManager(itemView.context, 7)
        itemView.findViewById<RecyclerView>(R.id.rv_days).setHasFixedSize(true)
        itemView.findViewById<RecyclerView>(R.id.rv_days).adapter = DailyCheckInAdapter(item.days!!)
    }
}
