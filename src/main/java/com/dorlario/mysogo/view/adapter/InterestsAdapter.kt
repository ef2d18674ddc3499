/*
 * Lists interest items as checkbox rows in a RecyclerView, one row per entry of items. Each bind
 * passes the item and the shared listener to InterestsViewHolder.bind.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.incomeinterest.InterestItem
import com.dorlario.mysogo.view.holder.InterestsViewHolder
import com.dorlario.mysogo.view.listener.InterestsListener

class InterestsAdapter(private val items: List<InterestItem>, private val listener: InterestsListener) :RecyclerView.Adapter<InterestsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestsViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_interest_checkbox, parent, false)
        return InterestsViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * items is read at bind time and the count comes from its size. Any change to the backing list
     * needs a matching notify call on this adapter, or position can run past the end.
     */
    override fun onBindViewHolder(holder: InterestsViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
}
