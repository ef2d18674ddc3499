/*
 * Binds one event item into a list row. It loads the event image as a bitmap, fills in the title
 * and date, and, in multi-mall mode, shows the icon of the event's mall from the locally stored
 * mall list. A click on the row passes the adapter position, the image view and the bitmap it
 * currently shows to the EventListener. bind must run before any click reaches a listener, because
 * listener stays null until then.
 */
package com.dorlario.mysogo.view.holder.rsvp

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.event.EventsItem
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.EventListener
import io.paperdb.Paper
import java.util.ArrayList

class EventPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: EventListener? = null
    private var imageUrl: String = ""

    /**
     * Reads the bitmap from whatever drawable iv_news holds at click time: the placeholder, the
     * error image or the loaded picture.
     */
    override fun onClick(p0: View?) {
        if (p0 == this.itemView) {
            val image = this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news)
                .drawable as BitmapDrawable
            val imageBitmap = image.bitmap
            listener?.onClickEvent(
                adapterPosition,
                this.itemView.findViewById(R.id.iv_news),
                imageBitmap)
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

        // asBitmap makes Glide deliver a Bitmap, which matches the BitmapDrawable cast in onClick.
        // The placeholder shows while loading and on error, and fitCenter scales the image to fit
        // inside the view.
        Glide.with(itemView.context)
            .asBitmap()
            .load(item.img)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.pk_placeholder)
                    .error(R.drawable.pk_placeholder)
            )
            .apply(
                RequestOptions()
                    .fitCenter()
            )
            .into(this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_news))

        this.itemView.findViewById<TextView>(R.id.tv_ntitle).text = item.name
        this.itemView.findViewById<TextView>(R.id.tv_promotion_date).text = item.date

        if (AppUtil.is_multi()) {
            // Visibility is set back to VISIBLE first because holders are recycled, and an earlier
            // bind may have hidden the icon.
            this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility =
                View.VISIBLE
            when (item.mall) {
                null -> {
                    this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility =
                        View.GONE
                }
                else -> {
                    // Clearing first keeps a recycled row from showing the previous item's mall
                    // icon when no stored mall matches this item.
                    Glide.with(itemView.context).clear(
                        this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                    // If nothing is stored under "Mall List", or the list is empty, the icon view
                    // stays cleared.
                    val mallList = Paper.book().read<ArrayList<MallItem>>("Mall List")
                    when {
                        !mallList.isNullOrEmpty() -> {
                            // Each stored mall's id is compared with item.mall as a string, so
                            // mall 3 matches id "3". Every match starts a load into the same view.
                            for (x in mallList.indices) {
                                val mal = item.mall.toString()
                                if (mallList[x].id == mal)
                                    Glide.with(itemView.context).load(mallList[x].inverseIcon)
                                        .into(
                                            this.itemView.findViewById<RoundRectCornerImageView>(
                                                R.id.iv_mall_title))
                            }
                        }
                    }
                }
            }
        } else {
            this.itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility =
                View.GONE
        }

        this.itemView.setOnClickListener(this)
    }
}
