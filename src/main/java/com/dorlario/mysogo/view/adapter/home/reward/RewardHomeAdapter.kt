/*
 * Lists reward items in one of two layouts, chosen once by the constructor's type. A type of 0
 * gives row_reward_home, and any other value gives row_reward_horizontal. Both layouts go into
 * RewardHomeViewHolder, and each bind also tells the holder whether its row is the last.
 */
package com.dorlario.mysogo.view.adapter.home.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.RewardsItem
import com.dorlario.mysogo.view.holder.home.RewardHomeViewHolder
import com.dorlario.mysogo.view.listener.RewardHomeListener

class RewardHomeAdapter(private var items: List<RewardsItem>, private var type: Int, private var listener: RewardHomeListener) : RecyclerView.Adapter<RewardHomeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardHomeViewHolder {
        lateinit var view: View
        // viewType is ignored, so the choice rests on type alone and every row uses one layout.
        return if (type == 0) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.row_reward_home, parent, false)
            RewardHomeViewHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.row_reward_horizontal, parent, false)
            RewardHomeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RewardHomeViewHolder, position: Int) {
        // With 4 items, only position 3 gives true, since 3 >= 3.
        val last = position >= items.size-1
        holder.bind(items[position], listener, last)
    }

    override fun getItemCount() = items.size
}
