/*
 * Drives the outer transaction history list, where each TransactionHistoryItem becomes one
 * transaction_header row. TransActionHistoryParentViewHolder then builds that row's nested list of
 * entries. The listener given here is passed down unchanged to every nested child adapter.
 */
package com.dorlario.mysogo.view.adapter.transaction_history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.TransactionHistoryItem
import com.dorlario.mysogo.view.listener.TransactionListener
import java.util.ArrayList

/**
 * The list is read directly, so later changes to it appear only after the adapter is notified.
 */
class TransactionHistoryAdapter(val transactions: ArrayList<TransactionHistoryItem>, val listener: TransactionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TransActionHistoryParentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.transaction_header,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder returns only
        // TransActionHistoryParentViewHolder.
        val holder = holder as TransActionHistoryParentViewHolder
        holder.bind(transactions[position],listener)
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    override fun getItemViewType(position: Int): Int {
        return transactions.size
    }



}
