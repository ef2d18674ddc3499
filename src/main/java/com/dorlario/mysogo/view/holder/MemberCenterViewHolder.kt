/*
 * Binds a member-center option row: the title text, a divider view hidden on the last row, and a
 * row tap reported to the listener as the option's adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.view.listener.MemberCenterListener

class MemberCenterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: MemberCenterListener? = null

    fun bind(item: LinksItem, listnr: MemberCenterListener, last: Boolean) {
        listener = listnr

        itemView.findViewById<TextView>(R.id.tv_membercenter_title).text = item.title
        // INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same
        // height as the others.
        itemView.findViewById<View>(R.id.v_membercenter).visibility =
            if (last) View.INVISIBLE else View.VISIBLE
        itemView.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0) {
            itemView -> listener?.onOptionSelected(adapterPosition)
        }
    }
}
