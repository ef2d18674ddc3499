/*
 * Shows related rewards in a RecyclerView with the row_related_reward layout; each holder receives
 * its item and the shared listener, and the adapter holds no other state.
 */
package com.dorlario.mysogo.view.adapter.directory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.detail.RelatedRewardsItem
import com.dorlario.mysogo.view.holder.directory.RelatedRewardViewHolder
import com.dorlario.mysogo.view.listener.RewardListener

class RelatedRewardAdapter(
    private val items: List<RelatedRewardsItem>,
    private val listener: RewardListener
) : RecyclerView.Adapter<RelatedRewardViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedRewardViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_related_reward, parent, false)
        return RelatedRewardViewHolder(v)
    }

    /**
     * Position always lies in 0 until items.size, because RecyclerView only binds positions below
     * what getItemCount reports.
     */
    override fun onBindViewHolder(holder: RelatedRewardViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}
