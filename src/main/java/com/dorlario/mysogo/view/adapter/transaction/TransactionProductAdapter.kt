/*
 * Lists a transaction's products in a RecyclerView: each row inflates item_transaction_product,
 * and TransactionProductViewHolder fills it from the item at that position. The list is set once
 * at construction and never changed here.
 */
package com.dorlario.mysogo.view.adapter.transaction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.transaction.ProductItem
import com.dorlario.mysogo.view.holder.transaction.TransactionProductViewHolder

/**
 * One row per ProductItem.
 */
class TransactionProductAdapter(
    private val list: List<ProductItem>
) : RecyclerView.Adapter<TransactionProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionProductViewHolder {
        // The parent supplies the row's layout params while attach stays false, because
        // RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transaction_product, parent, false)
        return TransactionProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: TransactionProductViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size
}
