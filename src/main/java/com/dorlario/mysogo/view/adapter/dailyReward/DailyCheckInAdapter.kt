/*
 * Feeds a fixed list of check-in days into a RecyclerView, inflating one item_daily_checkin row
 * per day and telling each holder whether its day is the final entry.
 */
package com.dorlario.mysogo.view.adapter.dailyReward

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dailyReward.DayItem
import com.dorlario.mysogo.view.holder.dailyReward.CheckInDayViewHolder

class DailyCheckInAdapter(
    private val list: List<DayItem>
) : RecyclerView.Adapter<CheckInDayViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckInDayViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_daily_checkin, parent, false)
        return CheckInDayViewHolder(view)
    }

    override fun onBindViewHolder(holder: CheckInDayViewHolder, position: Int) {
        // True only for the final index: with 7 days, position 6 gives 6 >= 6. An empty list never
        // reaches this, since getItemCount returns 0.
        val isLast = position >= list.size - 1
        holder.bind(list[position], isLast)
    }

    override fun getItemCount(): Int = list.size
}
