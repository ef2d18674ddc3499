/*
 * Shows a news card with a title and a featured image that Glide loads as a bitmap. On a tap it
 * hands the listener the adapter position, the image view and the bitmap currently displayed in
 * it. The bitmap is taken from the image view's drawable at click time, so the listener gets
 * whatever Glide has set on the view by then.
 */
package com.dorlario.mysogo.view.holder

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.MembersNewsListener

class MembersNewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: MembersNewsListener? = null
    private var imageUrl : String = ""

    fun bind(item: NewsItem, listnr: MembersNewsListener) {

        listener = listnr

        if (imageUrl.isNotEmpty()) imageUrl = item.featuredImg!!

        // asBitmap makes Glide put a bitmap-backed drawable on the view once the load completes,
        // and the BitmapDrawable cast in onClick depends on that.
        Glide.with(itemView.context).asBitmap().load(item.featuredImg).apply(
            RequestOptions()
                .placeholder(R.drawable.pk_placeholder)
                .error(R.drawable.pk_placeholder)
        ).apply(RequestOptions().fitCenter()).into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news))

        itemView.findViewById<TextView>(R.id.tv_ntitle).text = item.title
        itemView.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0) {
            itemView -> {
                val drawable = itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news).drawable as BitmapDrawable
                val bitmap = drawable.bitmap

                listener?.onClickMembersNews(
                    adapterPosition,
                    itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news),
                    bitmap
                )
            }
        }
    }
}
