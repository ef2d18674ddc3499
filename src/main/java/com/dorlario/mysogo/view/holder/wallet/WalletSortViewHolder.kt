/*
 * Shows one sort option name, hides the divider on the last row, and bolds the option whose index
 * equals currentSelected. Taps go to onClickSort with the row's adapter position.
 */
package com.dorlario.mysogo.view.holder.wallet

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.listener.WalletListener

class WalletSortViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: WalletListener? = null

    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickSort(adapterPosition)
        }
    }

    fun bind(item: String, currentSelected: Int, listnr: WalletListener, last: Boolean) {
        this.listener = listnr
        itemView.findViewById<TextView>(R.id.tv_name).text = item
        if (last) {
            // INVISIBLE hides the divider but still keeps its space in the layout.
            itemView.findViewById<View>(R.id.view_divider).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
        }
        itemView.setOnClickListener(this)

        // Highlight the currently selected sort option
        if (currentSelected == adapterPosition) {
            // currentSelected is compared with adapterPosition as it stands during bind. For
            // example, a currentSelected of 2 bolds the third row.
            itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.BOLD)
        } else {
            // Setting NORMAL here matters, because a recycled row may still be bold from an
            // earlier position.
            itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.NORMAL)
        }
    }
}
