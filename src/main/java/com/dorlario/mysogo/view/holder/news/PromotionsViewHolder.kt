/*
 * Binds a news promotion into a recycled list row: Glide loads the featured image as a bitmap into
 * a rounded image view, and text views show the title and the date range. bind stores the listener
 * and makes the holder the row's click listener, so it must run before onClick can pass the row
 * position, the image view and its current bitmap to the listener.
 */
package com.dorlario.mysogo.view.holder.news

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.PromotionsListener

class PromotionsViewHolder (itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: PromotionsListener? = null
    private var imageUrl = ""

    /**
     * Only clicks on the whole row are handled, and the drawable is read at tap time, so the
     * bitmap passed on is the one the row shows when tapped.
     */
    override fun onClick(p0: View?) {
        when(p0) {
            itemView -> {
                val imageBitmap = (itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news).drawable as BitmapDrawable).bitmap
                listener?.onClickPromotions(adapterPosition,
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news),
                imageBitmap)
            }
        }

    }

    fun bind(item: NewsItem, listnr: PromotionsListener){
        this.listener = listnr
        if (imageUrl.isNotEmpty()){
            imageUrl = item.featuredImg!!
        }
        // Placeholder and error use one drawable, so a missing or failing URL looks the same as a
        // load still in progress.
        Glide.with(itemView.context).asBitmap().load(item.featuredImg)
            .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder))
            .apply(RequestOptions().fitCenter())
            .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news))

        itemView.findViewById<TextView>(R.id.tv_ntitle).text = item.title

        // The safe call skips this when the layout has no subtitle view; otherwise it shows
        // "startDate to endDate" with both values filled in.
        itemView.findViewById<TextView?>(R.id.tv_news_sub_title)?.text = "${item.startDate} to ${item.endDate}"

        itemView.setOnClickListener(this)

    }
}
