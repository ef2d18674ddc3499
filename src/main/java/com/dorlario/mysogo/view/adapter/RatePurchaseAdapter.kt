/*
 * Lists purchases that still lack a rating, one row per PurchaseNoRatingItem. It reuses the
 * item_rate_purchase layout and RatePurchaseViewHolder, which HomeItemsAdapter also uses for its
 * rating card type.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.PurchaseNoRatingItem
import com.dorlario.mysogo.view.holder.RatePurchaseViewHolder
import com.dorlario.mysogo.view.listener.RatePurchaseListener

class RatePurchaseAdapter(private val items: List<PurchaseNoRatingItem>, private val listener: RatePurchaseListener) :RecyclerView.Adapter<RatePurchaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatePurchaseViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rate_purchase, parent, false)
        return RatePurchaseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each row receives its item and the shared RatePurchaseListener. Which purchase a listener
     * call concerns has to come from the item the holder was bound with.
     */
    override fun onBindViewHolder(holder: RatePurchaseViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
}
