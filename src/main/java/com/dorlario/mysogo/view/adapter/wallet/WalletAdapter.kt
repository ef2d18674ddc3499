/*
 * Lists wallets from the single-wallet model by inflating row_wallet per WalletItem, with
 * WalletViewHolder.bind handling the display and WalletListener.
 */
package com.dorlario.mysogo.view.adapter.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.wallet.WalletItem
import com.dorlario.mysogo.view.holder.wallet.WalletViewHolder
import com.dorlario.mysogo.view.listener.WalletListener

/**
 * Both fields are vars, but nothing here reassigns them, so the rows always reflect the list
 * passed at construction.
 */
class WalletAdapter(private var items: List<WalletItem>,
                    private var listener: WalletListener) :
    RecyclerView.Adapter<WalletViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        return WalletViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_wallet,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        // position is always below items.size, so get stays in range.
        val item = items.get(position)
        holder.bind(item, listener)
    }


    override fun getItemCount(): Int {
        return items.size
    }

}
