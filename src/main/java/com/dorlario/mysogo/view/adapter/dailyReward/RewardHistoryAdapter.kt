/*
 * Shows reward history entries in a RecyclerView: each row inflates item_reward_history, and
 * RewardHistoryViewHolder fills it. The list passed in is never replaced, and no change is ever
 * signalled.
 */
package com.dorlario.mysogo.view.adapter.dailyReward

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dailyReward.HistoryItem
import com.dorlario.mysogo.view.holder.dailyReward.RewardHistoryViewHolder

/**
 * One row per HistoryItem.
 */
class RewardHistoryAdapter(
    private val list: List<HistoryItem>
) : RecyclerView.Adapter<RewardHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardHistoryViewHolder {
        // Inflating with the parent but with attach set to false gives the row its layout params,
        // and RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reward_history, parent, false)
        return RewardHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RewardHistoryViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size
}
