/*
 * Binds a link item's title into a support-menu row and forwards row taps to the listener as the
 * holder's adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.view.listener.MemberCenterListener

class CustomerSupportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: MemberCenterListener? = null

    /**
     * The listener is nullable here, so binding with null is allowed, and the safe call in onClick
     * then ignores taps.
     */
    fun bind(item: LinksItem, list: MemberCenterListener?) {

        listener = list

        itemView.findViewById<TextView>(R.id.tv_membercenter_title).text = item.title

        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            itemView -> listener?.onOptionSelected(adapterPosition)
        }
    }
}
