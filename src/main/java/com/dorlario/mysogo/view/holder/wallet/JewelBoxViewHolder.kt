/*
 * Fills a jewel box purchase row from one Result: product name, receipt number, price and purchase
 * date. Taps on the row go to onCLickJewelBox with the row's adapter position.
 */
package com.dorlario.mysogo.view.holder.wallet

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.jewelbox.Result
import com.dorlario.mysogo.view.listener.JewelBoxListener

class JewelBoxViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: JewelBoxListener? = null

    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onCLickJewelBox(adapterPosition)
        }
    }

    fun bind(item: Result, listener: JewelBoxListener) {
        this.listener = listener
        // A null or empty name hides the field with GONE, so it takes no space. The other branch
        // must set VISIBLE again, because an earlier bind may have hidden this recycled view.
        if (!item.productName.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_product_name).text = item.productName
            itemView.findViewById<TextView>(R.id.tv_product_name).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tv_product_name).visibility = View.GONE
        }
        // The values are joined as they are, so a null field shows up as the text "null" after its
        // label.
        itemView.findViewById<TextView>(R.id.tv_receipt_number).text = "Receipt Number: " + item.receiptNo
        itemView.findViewById<TextView>(R.id.tv_jewel_point).text = "RM " + item.price
        itemView.findViewById<TextView>(R.id.tv_purchase_date).text = "Purchased On " + item.purchaseDate

        itemView.setOnClickListener(this)
    }

}
