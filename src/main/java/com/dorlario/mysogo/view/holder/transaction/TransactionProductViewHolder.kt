/*
 * Fills a purchased-product row from a ProductItem: the name as given, the quantity followed by
 * "pc", and the price after "RM ". For example, qty 3 and price 12.50 show "3pc" and "RM 12.50".
 */
package com.dorlario.mysogo.view.holder.transaction

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.transaction.ProductItem

class TransactionProductViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    fun bind(item: ProductItem) {
        itemView.findViewById<TextView>(R.id.tv_product_name).text = item.name
        itemView.findViewById<TextView>(R.id.tv_product_quantity).text = "${item.qty}pc"
        itemView.findViewById<TextView>(R.id.tv_product_price).text = "RM ${item.price}"
    }
}
