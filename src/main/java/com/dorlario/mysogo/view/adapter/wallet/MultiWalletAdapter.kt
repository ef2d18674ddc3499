/*
 * Lists wallets from the multiple-wallet model by inflating row_multi_wallet per WalletItem.
 * MultiWalletViewHolder.bind handles the display and the MultiWalletListener.
 */
package com.dorlario.mysogo.view.adapter.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.wallet.multiple.WalletItem
import com.dorlario.mysogo.view.holder.wallet.MultiWalletViewHolder
import com.dorlario.mysogo.view.listener.MultiWalletListener

/**
 * This WalletItem is the wallet.multiple type, not the wallet.WalletItem that WalletAdapter takes,
 * so the two adapters cannot share a list.
 */
class MultiWalletAdapter(
    private var items: List<WalletItem>,
    private var listener: MultiWalletListener
) :
    RecyclerView.Adapter<MultiWalletViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiWalletViewHolder {
        return MultiWalletViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_multi_wallet,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MultiWalletViewHolder, position: Int) {
        // Each position maps to one WalletItem in list order, with no filtering or sorting here.
        val item = items.get(position)
        holder.bind(item, listener)
    }


    override fun getItemCount(): Int {
        return items.size
    }

}
