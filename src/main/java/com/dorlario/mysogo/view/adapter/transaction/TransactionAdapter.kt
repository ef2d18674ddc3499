/*
 * Renders each TransactionHeader as a transaction_header row in a RecyclerView. The list is fixed
 * at construction, and the row count is its size. Every row is bound to the same
 * TransactionListener.
 */
package com.dorlario.mysogo.view.adapter.transaction

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.transaction.TransactionHeader
import com.dorlario.mysogo.view.holder.transaction.HeaderViewHolder
import com.dorlario.mysogo.view.listener.TransactionListener

class TransactionAdapter(
    private val ctx: Context,
    private val items: List<TransactionHeader>,
    private val listener: TransactionListener
) : RecyclerView.Adapter<HeaderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        return HeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.transaction_header, parent, false)
        )
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // The holder gets the adapter's own ctx, along with the header at this position and the
        // shared listener.
        holder.bind(ctx, items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}
