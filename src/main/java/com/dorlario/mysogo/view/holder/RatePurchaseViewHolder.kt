/*
 * Lists a purchase that has no rating yet by its title and, when the row is tapped, asks the
 * listener to open the rating dialog for the holder's adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.PurchaseNoRatingItem
import com.dorlario.mysogo.view.listener.RatePurchaseListener

class RatePurchaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: RatePurchaseListener? = null

    fun bind(item: PurchaseNoRatingItem, list: RatePurchaseListener) {

        listener = list

        itemView.findViewById<TextView>(R.id.tv_rate_purchase).text = item.title

        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The listener receives only the position and must map it to its own current list.
            itemView -> listener?.openRatePurchaseDialog(adapterPosition)
        }
    }
}
