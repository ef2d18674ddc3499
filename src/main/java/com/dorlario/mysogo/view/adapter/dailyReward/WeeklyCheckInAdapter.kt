/*
 * Shows the week's check-in entries in a RecyclerView: each row inflates item_checkin_week, and
 * CheckInWeekViewHolder fills it. The list given at construction is fixed, and nothing here
 * signals changes.
 */
package com.dorlario.mysogo.view.adapter.dailyReward

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dailyReward.WeekItem
import com.dorlario.mysogo.view.holder.dailyReward.CheckInWeekViewHolder

/**
 * One row per WeekItem.
 */
class WeeklyCheckInAdapter(
    private val list: List<WeekItem>
) : RecyclerView.Adapter<CheckInWeekViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckInWeekViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_checkin_week, parent, false)
        return CheckInWeekViewHolder(view)
    }

    override fun onBindViewHolder(holder: CheckInWeekViewHolder, position: Int) {
        // RecyclerView passes only positions below getItemCount, so list[position] stays in range,
        // and an empty list shows no rows.
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size
}
