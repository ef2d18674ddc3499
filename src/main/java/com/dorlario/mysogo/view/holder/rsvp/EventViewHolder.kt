/*
 * Binds one event item into a card: its image, title, points and status label, with the label
 * coloured by keywords it contains. The label's own colour and typeface are captured once at
 * construction and restored on each bind before the keyword styling is applied. A click passes the
 * adapter position, the image view and its current bitmap to the EventListener set in bind.
 */
package com.dorlario.mysogo.view.holder.rsvp

import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.event.EventsItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.EventListener

class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: EventListener? = null
    private var imageUrl: String = ""
    /**
     * These are read at construction, before any bind can change them, so they hold the layout's
     * own style.
     */
    private val defaultStatusColors =
        itemView.findViewById<TextView>(R.id.tv_event_status).textColors
    private val defaultStatusTypeface =
        itemView.findViewById<TextView>(R.id.tv_event_status).typeface

    override fun onClick(p0: View?) {
        if (p0 == this.itemView) {
            // The listener gets the bitmap of whatever iv_event shows at click time, whether the
            // placeholder or the loaded image.
            val image = this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_event)
                .drawable as BitmapDrawable
            val bitmap = image.bitmap
            listener?.onClickEvent(
                adapterPosition,
                this.itemView.findViewById(R.id.iv_event),
                bitmap)
        }
    }
    fun bind(
        item: EventsItem,
        listnr: EventListener
    ) {
        listener = listnr
        if (!imageUrl.isNullOrEmpty()) {
            imageUrl = item.img!!
        }

        Glide.with(itemView.context)
            .load(item.img)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.pk_placeholder)
                    .error(R.drawable.pk_placeholder)
            )
            .into(this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_event))

        this.itemView.findViewById<TextView>(R.id.tv_event_title).text = item.name
        this.itemView.findViewById<TextView>(R.id.tv_event_point).text = item.point
        this.itemView.findViewById<TextView>(R.id.tv_event_status).text = item.label
        // Restoring the defaults here keeps a recycled card from keeping another item's red, blue
        // or italic label.
        this.itemView.findViewById<TextView>(R.id.tv_event_status).setTextColor(defaultStatusColors)
        this.itemView.findViewById<TextView>(R.id.tv_event_status).setTypeface(defaultStatusTypeface)

        // The checks are case-insensitive substring matches, tried in order, and the first match
        // wins. For example, "Hot Items - Selling Fast" turns red because "selling fast" is tested
        // first. With no match the default style stays, and label must not be null.
        if(item.label!!.contains("selling fast", true)){
            this.itemView.findViewById<TextView>(R.id.tv_event_status).setTextColor(
                itemView.context.resources.getColor(R.color.item_status_red))
        } else if(item.label!!.contains("limited unit", true)){
            this.itemView.findViewById<TextView>(R.id.tv_event_status).setTextColor(
                itemView.context.resources.getColor(R.color.item_status_blue))
            // The italic is built on the typeface just reset to the default, so italics from
            // earlier binds do not pile up.
            this.itemView.findViewById<TextView>(R.id.tv_event_status).setTypeface(
                this.itemView.findViewById<TextView>(R.id.tv_event_status).typeface, Typeface.ITALIC)
        } else if(item.label!!.contains("hot items", true)){
            this.itemView.findViewById<TextView>(R.id.tv_event_status).setTextColor(
                itemView.context.resources.getColor(R.color.item_status_pink))
        } else if(item.label!!.contains("most popular", true)){
            this.itemView.findViewById<TextView>(R.id.tv_event_status).setTextColor(
                itemView.context.resources.getColor(R.color.item_status_green))
        }

        this.itemView.setOnClickListener(this)
    }
}
