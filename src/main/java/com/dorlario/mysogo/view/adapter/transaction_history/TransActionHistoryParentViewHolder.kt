/*
 * Binds one titled group of transaction history: the header shows the group's title, and a nested
 * vertical list inside the row shows that group's entries through a TransactionChildAdapter that
 * shares the caller's listener.
 */
package com.dorlario.mysogo.view.adapter.transaction_history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.TransactionHistoryItem
import com.dorlario.mysogo.view.listener.TransactionListener

class TransActionHistoryParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: TransactionHistoryItem, listener: TransactionListener) {
        itemView.findViewById<TextView>(R.id.tv_header).text = item.title
        itemView.findViewById<RecyclerView>(R.id.rv_child).layoutManager = LinearLayoutManager(App.instance, RecyclerView.VERTICAL, false);
        // A new child adapter is built on every bind, so a recycled row never keeps the entries of
        // the group it showed before.
        itemView.findViewById<RecyclerView>(R.id.rv_child).adapter = TransactionChildAdapter(item.items, listener)
    }

}
