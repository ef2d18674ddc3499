/*
 * Binds a news item for a paged list: featured image, title, and the description rendered as HTML
 * with tappable links in the tv_promotion_date view. In multi-mall mode it also shows a mall logo
 * looked up from the cached mall list. A tap on the row sends the position, the image view and its
 * current bitmap to the NewsListener stored by bind. The mall logo's visibility is set again on
 * every bind, so a recycled row does not keep the previous item's visibility.
 */
package com.dorlario.mysogo.view.holder.news

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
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

class NewsPageViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var listener: NewsListener? = null
    private var imageUrl: String = ""
    override fun onClick(p0: View?) {
        if (p0 == itemView) {
            // The drawable is cast to BitmapDrawable, so the tap depends on the loaded image being
            // held in that form when the row is clicked.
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
        // The text is cleared first so that a recycled row shows no old description when this
        // item's description is null.
        itemView.findViewById<TextView>(R.id.tv_promotion_date).text = ""
        item.description?.let {
            // From API 24 the two-argument fromHtml with compact mode is used, and older versions
            // use the single-argument form. A null description skips this block and leaves the
            // text empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                itemView.findViewById<TextView>(R.id.tv_promotion_date).text =
                    Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
                itemView.findViewById<TextView>(R.id.tv_promotion_date).movementMethod = LinkMovementMethod.getInstance()
            } else {
                itemView.findViewById<TextView>(R.id.tv_promotion_date).text = Html.fromHtml(it)
                itemView.findViewById<TextView>(R.id.tv_promotion_date).movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // AppUtil.is_multi decides whether the mall logo can appear at all. Outside that mode the
        // view is hidden.
        if (AppUtil.is_multi()) {
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.VISIBLE
            if (item.mall == null)
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
            else {
                // The cached mall list is read from Paper under the key "Mall List". The item's
                // mall is compared in string form against each mall id, and a match loads that
                // mall's textLogo. With no match, the view is hidden.
                val mallFnb = Paper.book().read<ArrayList<MallItem>>("Mall List")
                // The view is hidden before the search so that it becomes visible only on a
                // matching id. With several matches, each later Glide load replaces the earlier
                // one in the same view.
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
                if (!mallFnb.isNullOrEmpty()) {
                    for (i in mallFnb.indices) {
                        // Example: if item.mall is the number 12, toString gives "12", and this
                        // must equal the MallItem id string exactly.
                        if (mallFnb[i].id == item.mall.toString()) {
                            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.VISIBLE
                            Glide.with(itemView.context).load(mallFnb[i].textLogo)
                                .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                        }
                    }
                }
            }
        } else
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE

        itemView.setOnClickListener(this)
    }
}
