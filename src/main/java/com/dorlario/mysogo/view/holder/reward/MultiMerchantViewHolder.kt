/*
 * Shows a merchant's title and mall in a list row and reports taps to a MultiMerchantListener by
 * adapter position. bind must run first, because it stores the listener and registers the holder
 * as the click listener.
 */
package com.dorlario.mysogo.view.holder.reward

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.detail.MerchantItem
import com.dorlario.mysogo.view.listener.MultiMerchantListener

class MultiMerchantViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: MultiMerchantListener? = null

    /**
     * With no listener stored yet, a tap does nothing.
     */
    override fun onClick(v: View?) {
        when(v) {
            itemView -> {
                listener?.onSelectedMerchant(adapterPosition)
            }
        }

    }

    fun bind(item: MerchantItem, lstnr: MultiMerchantListener){
        this.listener = lstnr

        itemView.findViewById<TextView>(R.id.tv_merchant_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_mall_title).text = item.mall

        itemView.setOnClickListener(this)

    }
}
