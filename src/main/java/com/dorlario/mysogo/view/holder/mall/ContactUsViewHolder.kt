/*
 * Binds a mall's contact section into a collapsible card and forwards taps on six contact controls
 * to a ContactUsListener. bind stores the listener, sets up the title toggle and the HTML contact
 * text, fills the phone and email labels, and registers the holder as click handler. onClick works
 * out which child was tapped and reports the adapter position, so the listener must map that
 * position back to its own data. Taps are dropped until bind has set the listener.
 */
package com.dorlario.mysogo.view.holder.mall

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.listener.ContactUsListener
import net.cachapa.expandablelayout.ExpandableLayout

class ContactUsViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var listener: ContactUsListener? = null
    override fun onClick(v: View?) {
        // Each branch finds a child by id and compares it to the clicked view. The first equal
        // branch fires, and a view that matches none does nothing.
        when (v) {
            itemView.findViewById<TextView>(R.id.yv_whatsapp) -> {
                // adapterPosition is read at click time, so it gives the row's current place in
                // the adapter, not the position it had at bind.
                listener?.onWhatsappClicked(adapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.iv_gmap) -> {
                listener?.onMapsClicked(adapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.iv_waze) -> {
                listener?.onWazeClicked(adapterPosition)
            }
            itemView.findViewById<TextView>(R.id.tv_call) -> {
                listener?.onMobileClicked(adapterPosition)
            }
            itemView.findViewById<TextView>(R.id.tv_email) -> {
                listener?.onEmailCLicked(adapterPosition)
            }
            itemView.findViewById<TextView>(R.id.tv_reach) -> {
                listener?.onFeedbackClicked(adapterPosition)
            }
        }
    }

    fun bind(item: MallItem, list: ContactUsListener, first: Boolean) {
        listener = list
        itemView.findViewById<TextView>(R.id.tv_mall_title).text = item.name
        // This uses the same toggle-then-read order as the first-row block below, so the title
        // icon matches the layout after every tap.
        itemView.findViewById<TextView>(R.id.tv_mall_title).setOnClickListener {
            itemView.findViewById<ExpandableLayout>(R.id.el_mall).toggle()
            if (itemView.findViewById<ExpandableLayout>(R.id.el_mall).isExpanded)
                itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_minimize, 0)
            else
                itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0)
        }
        itemView.findViewById<TextView>(R.id.tv_mall_desc).text = Html.fromHtml(item.contactUs)
        itemView.findViewById<TextView>(R.id.tv_mall_desc).movementMethod = LinkMovementMethod.getInstance()
        // The first row gets one toggle during bind, which flips whatever expanded state the
        // layout holds at that moment.
        if (first){
            itemView.findViewById<ExpandableLayout>(R.id.el_mall).toggle()
            if (itemView.findViewById<ExpandableLayout>(R.id.el_mall).isExpanded)
                itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_minimize, 0)
            else itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0)

        }
        // Registering this holder on each child is what routes their taps into onClick above.
        // tv_call and tv_email also get labels built from the phone and email fields.
        itemView.findViewById<TextView>(R.id.yv_whatsapp).setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.iv_gmap).setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.iv_waze).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.tv_call).text = "Toll Free Number ${item.phone}"
        itemView.findViewById<TextView>(R.id.tv_call).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.tv_email).text = "Email - ${item.email}"
        itemView.findViewById<TextView>(R.id.tv_email).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.tv_reach).setOnClickListener(this)
    }
}
