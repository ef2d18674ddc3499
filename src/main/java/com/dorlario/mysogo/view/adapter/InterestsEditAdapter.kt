/*
 * Lists interest items for editing, one row per entry of items. It uses the same holder and
 * listener types as InterestsAdapter, but inflates row_interest_edit instead of the checkbox row.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.incomeinterest.InterestItem
import com.dorlario.mysogo.view.holder.InterestsViewHolder
import com.dorlario.mysogo.view.listener.InterestsListener

class InterestsEditAdapter(private val items: List<InterestItem>, private val listener: InterestsListener) :RecyclerView.Adapter<InterestsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestsViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_interest_edit, parent, false)
        return InterestsViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The position indexes items directly, so the list and getItemCount stay in step only if the
     * backing list is not changed behind the adapter.
     */
    override fun onBindViewHolder(holder: InterestsViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
}
