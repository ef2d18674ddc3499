/*
 * Binds a list of RewardsItem to rows inflated from row_reward. RecyclerView calls
 * onCreateViewHolder to make a RewardViewHolder and onBindViewHolder to refill it as rows scroll,
 * each time with the same RewardListener.
 */
package com.dorlario.mysogo.view.adapter.reward

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.RewardsItem
import com.dorlario.mysogo.view.holder.reward.RewardViewHolder
import com.dorlario.mysogo.view.listener.RewardListener

class RewardAdapter(private var items: List<RewardsItem>, private var listener: RewardListener) :
    RecyclerView.Adapter<RewardViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_reward, parent, false)
        return RewardViewHolder(view)
    }

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        // position stays within 0 until items.size because getItemCount reports the list size.
        val model = items.get(position)
        holder.bind(model, listener)

    }

    override fun getItemCount(): Int = items.size

}
