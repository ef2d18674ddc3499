/*
 * Feeds a list of MallItem to a RecyclerView for choosing a mall. Each row is inflated from the
 * mall item layout. Binding gives DirectoryMallSelectViewHolder the item at that position together
 * with the shared DirectoryMallSelectListener. The row count is the size of the list held since
 * construction.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.holder.DirectoryMallSelectViewHolder
import com.dorlario.mysogo.view.listener.DirectoryMallSelectListener

class DirectoryMallSelectAdapter(
    private var items: List<MallItem>,
    private var listener: DirectoryMallSelectListener
) : RecyclerView.Adapter<DirectoryMallSelectViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryMallSelectViewHolder =
        DirectoryMallSelectViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_mall_new, parent, false)
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DirectoryMallSelectViewHolder, position: Int) {
        // position is always below getItemCount, so indexing the list directly stays in range.
        holder.bind(items[position], listener)
    }
}
