/*
 * Binds a useful-link row with an icon loaded through Glide, the link title and a divider hidden
 * on the last row. Row taps go to the member-center listener by adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.view.listener.MemberCenterListener

class UsefulLinksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: MemberCenterListener? = null

    fun bind(item: LinksItem, listnr: MemberCenterListener, last: Boolean) {
        listener = listnr

        Glide.with(itemView.context).load(item.icon).into(itemView.findViewById<ImageView>(R.id.iv_membercenter_icon))
        itemView.findViewById<TextView>(R.id.tv_membercenter_title).text = item.title
        // INVISIBLE keeps the divider's space, so the last row keeps the same height; the holder
        // reuses the member-center layout ids.
        itemView.findViewById<View>(R.id.v_membercenter).visibility = if (last) View.INVISIBLE else View.VISIBLE
        itemView.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0) {
            itemView -> listener?.onOptionSelected(adapterPosition)
        }
    }
}
