/*
 * Lists month strings as row_bottomsheet_item rows, the same layout the year adapter uses. Each
 * row is bound with its string and the shared TransactionListener.
 */
package com.dorlario.mysogo.view.adapter.transaction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.holder.transaction.TransactionMonthViewHolder
import com.dorlario.mysogo.view.listener.TransactionListener

class TransactionMonthAdapter(private val items : List<String>, private val listenr : TransactionListener) : RecyclerView.Adapter<TransactionMonthViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionMonthViewHolder {
        return TransactionMonthViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_bottomsheet_item, parent, false))
    }

    override fun onBindViewHolder(holder: TransactionMonthViewHolder, position: Int) {
        // The string at this position is passed through as given, with no formatting in the
        // adapter.
        holder.bind(items[position], listenr)
    }

    override fun getItemCount(): Int = items.size
}
