package com.dorlario.mysogo.view.holder.dailyReward

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dailyReward.HistoryItem

class RewardHistoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val defaultRewardColors = itemView.findViewById<TextView>(R.id.tv_reward_point).textColors

    fun bind(item: HistoryItem){
        itemView.findViewById<TextView>(R.id.tv_reward_date).text = item.date
        itemView.findViewById<TextView>(R.id.tv_reward_title).text = item.checkInAt
        itemView.findViewById<TextView>(R.id.tv_reward_point).text = item.reward

        // reward must be non-null here. Any reward text holding a plus sign, such as "+10", is
        // painted green; other values get the layout's original text color.
        if(item.reward!!.contains("+")) itemView.findViewById<TextView>(R.id.tv_reward_point).setTextColor(Color.parseColor("#00FF00"))
        else itemView.findViewById<TextView>(R.id.tv_reward_point).setTextColor(defaultRewardColors)
    }
}
