/*
 * Lists branch locations in a RecyclerView, inflating row_location for each BranchResult and
 * binding it with the shared location listener; counts and positions come straight from the list
 * supplied at construction.
 */
package com.dorlario.mysogo.view.adapter.directory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.branch.branches.BranchResult
import com.dorlario.mysogo.view.holder.directory.StoreLocationViewHolder
import com.dorlario.mysogo.view.listener.StoreLocationListener

class StoreLocationAdapter(
    private val items: List<BranchResult>,
    private val listener: StoreLocationListener
) : RecyclerView.Adapter<StoreLocationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreLocationViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_location, parent, false)
        return StoreLocationViewHolder(v)
    }

    /**
     * The expression body returns Unit, and the holder does all the per-row work with the item at
     * this position.
     */
    override fun onBindViewHolder(holder: StoreLocationViewHolder, position: Int) =
        holder.bind(items[position], listener)

    override fun getItemCount(): Int = items.size
}
