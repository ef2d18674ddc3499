/*
 * Binds a year label row. bind stores the listener and year text, shows the text in tv_name and
 * makes the holder handle row clicks. A tap calls onClickTransaction with the adapter position and
 * four empty strings, the same call the month row makes.
 */
package com.dorlario.mysogo.view.holder.transaction

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.listener.TransactionListener

class TransactionYearViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

    private var listener: TransactionListener? = null
    private var year: String = ""

    fun bind(item: String, listnr: TransactionListener) {
        listener = listnr
        year = item
        itemView.findViewById<TextView>(R.id.tv_name).text = item
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == itemView) {
            // Only the position tells the listener which row was tapped, since every other
            // argument is empty.
            listener?.onClickTransaction(adapterPosition, "", "", "", "")
        }
    }

}
