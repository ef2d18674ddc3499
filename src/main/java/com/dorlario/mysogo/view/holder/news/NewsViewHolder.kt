/*
 * Binds a news card with its featured image, title and an end-date label. In multi-mall mode it
 * also shows the matching mall's inverseIcon from the cached mall list. Taps on the row report the
 * position, the image view and its bitmap to the NewsListener set in bind.
 */
package com.dorlario.mysogo.view.holder.news

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.NewsListener
import io.paperdb.Paper
import java.util.ArrayList

class NewsViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var listener: NewsListener? = null
    private var imageUrl: String = ""
    override fun onClick(p0: View?) {
        if (p0 == itemView) {
            val bitmap = (itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news).drawable as BitmapDrawable).bitmap
            listener?.onClickNews(adapterPosition, itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news), bitmap)
        }
    }

    fun bind(item: NewsItem, listnr: NewsListener) {
        listener = listnr
        if (!imageUrl.isNullOrEmpty())
            imageUrl = item.featuredImg!!

        Glide.with(itemView.context).asBitmap().load(item.featuredImg)
            .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder))
            .apply(RequestOptions().fitCenter())
            .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news))
        itemView.findViewById<TextView>(R.id.tv_ntitle).text = item.title
        // The label is shown as "Until " followed by endDate. The safe call skips it when the
        // layout has no tv_promotion_date.
        itemView.findViewById<TextView>(R.id.tv_promotion_date)?.text = "Until ${item.endDate}"

        if (AppUtil.is_multi()) {
            // The view is made visible first and hidden only when the item has no mall. Unlike the
            // page holder, a mall with no matching id leaves the view visible but empty.
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.VISIBLE
            if (item.mall == null)
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
            else {
                val mallFnb = Paper.book().read<ArrayList<MallItem>>("Mall List")
                // Clearing the previous Glide request keeps a recycled row from showing another
                // item's icon while the lookup runs or when no id matches.
                Glide.with(itemView.context).clear(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                if (!mallFnb.isNullOrEmpty()) {
                    for (i in mallFnb.indices) {
                        // The comparison uses item.mall in string form, so both sides must produce
                        // the same text. With several matches, the last load wins.
                        if (mallFnb[i].id == item.mall.toString())
                            Glide.with(itemView.context).load(mallFnb[i].inverseIcon)
                                .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                    }
                }
            }
        } else
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE

        itemView.setOnClickListener(this)
    }
}
