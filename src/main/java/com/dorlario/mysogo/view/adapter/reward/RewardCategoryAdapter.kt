/*
 * Lists RewardCategory entries in rows inflated from row_bottomsheet_item. Each row receives its
 * item, the selected index, the shared RewardListener and a flag marking the final row.
 */
package com.dorlario.mysogo.view.adapter.reward

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.category.RewardCategory
import com.dorlario.mysogo.view.holder.reward.RewardCategoryViewHolder
import com.dorlario.mysogo.view.listener.RewardListener

class RewardCategoryAdapter(
    private var items: List<RewardCategory>,
    private var currentSelected: Int,
    private var listener: RewardListener
) :
    RecyclerView.Adapter<RewardCategoryViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardCategoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_bottomsheet_item, parent, false)
        return RewardCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RewardCategoryViewHolder, position: Int) {

        // isLast is true only for the final index. With 4 items, position 3 gives 3 >= 3, which is
        // true, while positions 0 to 2 give false.
        val isLast = position >= items.size - 1
        holder.bind(items[position],currentSelected, listener,isLast)
    }

    override fun getItemCount(): Int = items.size
}
