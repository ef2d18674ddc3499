/*
 * Renders each DataItem as a transaction_child row in a RecyclerView. The list is fixed at
 * construction, and the row count equals its size.
 */
package com.dorlario.mysogo.view.adapter.transaction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.transaction.DataItem
import com.dorlario.mysogo.view.holder.transaction.TransactionChildViewHolder
import com.dorlario.mysogo.view.listener.TransactionListener

class TransactionChildAdapter(private val items: List<DataItem>, private val listener : TransactionListener) :
    RecyclerView.Adapter<TransactionChildViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionChildViewHolder {
        return TransactionChildViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.transaction_child, parent, false))
    }

    override fun onBindViewHolder(holder: TransactionChildViewHolder, position: Int) {
        // All view setup happens in the holder, which gets the item and the listener shared by
        // every row.
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}
