/*
 * Binds one sort option as a text row and draws it bold when its position equals the currently
 * selected index. A click reports only the row's adapter position through onClickSort, so the
 * listener maps that position back to an option.
 */
package com.dorlario.mysogo.view.holder.rsvp

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.listener.EventListener

class RsvpSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: EventListener? = null
    private var imageUrl: String = ""

    override fun onClick(p0: View?) {
        if (p0 == this.itemView) {
            listener?.onClickSort(adapterPosition)
        }
    }
    fun bind(
        item: String,
        currentSelected: Int,
        listnr: EventListener
    ) {
        listener = listnr
        this.itemView.findViewById<TextView>(R.id.tv_name).text = item
        this.itemView.setOnClickListener(this)

        // The option whose index equals currentSelected is drawn bold; any other row is drawn in
        // the normal typeface.
        if(currentSelected == adapterPosition){
            // Passing null as the typeface keeps the default font family and changes only the
            // style.
            this.itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.BOLD)
        } else {
            this.itemView.findViewById<TextView>(R.id.tv_name).setTypeface(null, Typeface.NORMAL)
        }
    }
}
