/*
 * Binds one mall entry into a collapsible card. The title shows the mall name and toggles an
 * ExpandableLayout, the logo loads through Glide, and the description renders HTML from the about
 * field. After each toggle the end icon on the title is set from the layout's new state. The row
 * passed as first is toggled once during bind.
 */
package com.dorlario.mysogo.view.holder.mall

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.custom.RoundRectCorner
import net.cachapa.expandablelayout.ExpandableLayout

class AboutUsViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView){

    fun bind(item: MallItem, first: Boolean) {
        itemView.findViewById<TextView>(R.id.tv_mall_title).text = item.name
        // The code toggles first and then reads isExpanded, so the icon shows minimize when the
        // section is now open and expand when it is closed.
        itemView.findViewById<TextView>(R.id.tv_mall_title).setOnClickListener {
            itemView.findViewById<ExpandableLayout>(R.id.el_mall).toggle()
            if (itemView.findViewById<ExpandableLayout>(R.id.el_mall).isExpanded)
                itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_minimize, 0)
            else
                itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0)
        }
        Glide.with(itemView.context).load(item.logo).into(itemView.findViewById<RoundRectCorner>(R.id.iv_mall_image))
        itemView.findViewById<TextView>(R.id.tv_mall_desc).text = Html.fromHtml(item.about)
        // LinkMovementMethod lets taps reach the links inside the rendered HTML. Without it the
        // link spans show but do not respond.
        itemView.findViewById<TextView>(R.id.tv_mall_desc).movementMethod = LinkMovementMethod.getInstance()
        // The first row is flipped from whatever state the layout holds at bind time, and the
        // title icon is updated to match the result.
        if (first){
            itemView.findViewById<ExpandableLayout>(R.id.el_mall).toggle()
            if (itemView.findViewById<ExpandableLayout>(R.id.el_mall).isExpanded)
                itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_minimize, 0)
            else itemView.findViewById<TextView>(R.id.tv_mall_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0)

        }
    }
}
