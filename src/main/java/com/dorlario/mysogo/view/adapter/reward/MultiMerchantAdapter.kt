/*
 * Shows a list of MerchantItem entries in a RecyclerView. Each row is inflated from
 * row_merchant_multiple, wrapped in a MultiMerchantViewHolder, and filled by its bind call with
 * one item and the MultiMerchantListener that every row shares.
 */
package com.dorlario.mysogo.view.adapter.reward

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.detail.MerchantItem
import com.dorlario.mysogo.view.holder.reward.MultiMerchantViewHolder
import com.dorlario.mysogo.view.listener.MultiMerchantListener

class MultiMerchantAdapter(
    private var items: List<MerchantItem>,
    private var listener: MultiMerchantListener
) :
    RecyclerView.Adapter<MultiMerchantViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiMerchantViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the view to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_merchant_multiple,
            parent,
            false
        )
        return MultiMerchantViewHolder(view)
    }

    override fun onBindViewHolder(holder: MultiMerchantViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}
