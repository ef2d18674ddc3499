/*
 * Binds an event card with an image loaded as a bitmap, plus name and date text. A tap on the
 * whole row passes the position, the image view and its current bitmap to the EventListener stored
 * by bind.
 */
package com.dorlario.mysogo.view.holder.news

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.EventsItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.EventListener

class EventViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var listener: EventListener? = null
    private var imageUrl: String = ""
    override fun onClick(p0: View?) {
        if (p0 == itemView) {
            // The drawable is cast to BitmapDrawable, so the tap relies on the image view holding
            // a bitmap drawable at that moment.
            val bitmap = (itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news).drawable as BitmapDrawable).bitmap
            listener?.onClickEvent(adapterPosition, itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news), bitmap)
        }
    }

    fun bind(item: EventsItem, listnr: EventListener) {
        listener = listnr
        if (!imageUrl.isNullOrEmpty())
            imageUrl = item.img!!

        // Placeholder and error use the same drawable, so a pending load and a failed load look
        // the same in the card.
        Glide.with(itemView.context).asBitmap().load(item.img)
            .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder))
            .apply(RequestOptions().fitCenter())
            .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news))
        itemView.findViewById<TextView>(R.id.tv_ntitle).text = item.name
        // The safe call skips the date when the inflated layout has no tv_promotion_date view.
        itemView.findViewById<TextView>(R.id.tv_promotion_date)?.text = item.date
        itemView.setOnClickListener(this)
    }
}
