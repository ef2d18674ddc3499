/*
 * Lists jewel box categories by inflating row_jewel_category per Categories entry.
 * JewelCategoryViewHolder.bind decides what each row shows and how it reports to the shared
 * JewelBoxListener.
 */
package com.dorlario.mysogo.view.adapter.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.jewelbox.Categories
import com.dorlario.mysogo.view.holder.wallet.JewelCategoryViewHolder
import com.dorlario.mysogo.view.listener.JewelBoxListener

/**
 * Uses the same JewelBoxListener type as JewelBoxAdapter, so category rows and result rows can
 * report to one handler.
 */
class JewelCategoryAdapter(private var items: List<Categories>,
                           private var listener: JewelBoxListener) :
    RecyclerView.Adapter<JewelCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JewelCategoryViewHolder {
        return JewelCategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_jewel_category,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: JewelCategoryViewHolder, position: Int) {
        // position stays in 0 until items.size, so get stays in range.
        val item = items.get(position)
        holder.bind(item, listener)
    }

}
