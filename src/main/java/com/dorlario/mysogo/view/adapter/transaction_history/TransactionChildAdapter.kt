/*
 * Feeds the entries of one transaction group into the nested list by inflating a transaction_child
 * row per entry and handing each entry, with the shared listener, to
 * TransactionChildViewHolder.bind.
 */
package com.dorlario.mysogo.view.adapter.transaction_history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.transaction.DataItem
import com.dorlario.mysogo.view.holder.transaction.TransactionChildViewHolder
import com.dorlario.mysogo.view.listener.TransactionListener

class TransactionChildAdapter(val transactions: List<DataItem?>, val listener: TransactionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TransactionChildViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.transaction_child,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever creates TransactionChildViewHolder.
        val holder = holder as TransactionChildViewHolder
        // A null slot is bound as a default DataItem() instead of being skipped, so the row count
        // still equals transactions.size; for example, [a, null, b] shows three rows and the
        // middle one is built from default values.
        val privilege = transactions.get(position) ?: DataItem()
        holder.bind(privilege, listener)

    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    override fun getItemViewType(position: Int): Int {
        return transactions.size
    }


}
