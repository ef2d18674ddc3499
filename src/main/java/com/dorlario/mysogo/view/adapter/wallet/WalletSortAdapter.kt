/*
 * Lists sort choices as plain strings in a bottom-sheet row. Each holder receives its label, the
 * index of the currently chosen option and whether it is the final row, so WalletSortViewHolder
 * can decide how to draw the row and report a choice through WalletListener.
 */
package com.dorlario.mysogo.view.adapter.wallet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.holder.wallet.WalletSortViewHolder
import com.dorlario.mysogo.view.listener.WalletListener

class WalletSortAdapter(private var items: List<String>,
                        private var currentSelected: Int,
                        private var listener: WalletListener) :
    RecyclerView.Adapter<WalletSortViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletSortViewHolder {
        return WalletSortViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_bottomsheet_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: WalletSortViewHolder, position: Int) {
        val item = items.get(position)
        // This is true only for the final position; with 4 items, position 3 gives 3 >= 3, while
        // positions 0 to 2 give false.
        val isLastItem = position >= items.size-1
        holder.bind(item, currentSelected, listener, isLastItem)
    }

}
