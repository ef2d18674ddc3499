/*
 * Lists directory categories in a RecyclerView using the item_explore_floor layout, binding each
 * category together with the same listener instance; the list is read as given and never changed
 * here.
 */
package com.dorlario.mysogo.view.adapter.directory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.category.ResultItem
import com.dorlario.mysogo.view.holder.directory.DirectoryCategoryViewHolder
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryCategoryAdapter(
    private val items: List<ResultItem>,
    private val listener: DirectoryListener
) : RecyclerView.Adapter<DirectoryCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryCategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_explore_floor, parent, false)
        return DirectoryCategoryViewHolder(view)
    }

    /**
     * Binding is delegated wholly to the holder, and the adapter keeps no per-row state, so a
     * recycled holder is simply bound again with the item at its new position.
     */
    override fun onBindViewHolder(holder: DirectoryCategoryViewHolder, position: Int) =
        holder.bind(items[position], listener)

    override fun getItemCount(): Int = items.size
}
