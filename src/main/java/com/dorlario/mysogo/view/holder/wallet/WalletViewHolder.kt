/*
 * Fills one wallet row with an item's data and reports taps on the row. bind() stores the
 * listener, then sets the status text and background, image, title, merchant, label badge, date
 * and quantity. In multi mode, bind() also looks up the item's mall in the mall list read from
 * Paper storage and shows that mall's icon. bind() registers the holder as the row's click
 * listener, so onClick only runs after a bind and forwards the tapped adapter position to the
 * stored listener.
 */
package com.dorlario.mysogo.view.holder.wallet

import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.wallet.WalletItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.list_labels.LabelTheme
import com.dorlario.mysogo.view.listener.WalletListener

import io.paperdb.Paper

class WalletViewHolder (itemView: View):RecyclerView.ViewHolder(itemView),
    View.OnClickListener {
    /**
     * Replaced on every bind, so a recycled row reports to the listener passed with its latest
     * item.
     */
    private var listener: WalletListener? = null

    override fun onClick(v: View?) {
        // Only taps on the row view itself are handled. The position is read from adapterPosition
        // at tap time, not captured at bind time.
        if(v==itemView){
            var imgRes=itemView.findViewById<RoundRectCornerImageView>(R.id.iv_wallet)
            val drawable = imgRes.drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            listener?.onClickWallet(adapterPosition)
        }
    }

    /**
     * Status matching ignores case. A null status is shown and styled as "Available", and an
     * unmatched status clears the background.
     */
    fun bind(item: WalletItem, listnr: WalletListener) {
        listener = listnr
        val itemStatus = item.itemStatus
        Log.d("MC_", itemStatus ?: "Empty")
        // The text shows the raw status, so its case can differ from the lowercased values matched
        // below.
        itemView.findViewById<TextView>(R.id.tv_status_title).text = item.itemStatus ?: "Available"
        if ((itemStatus ?: "Available").lowercase() == "Available".lowercase()) {
            itemView.findViewById<TextView>(R.id.tv_status_title).background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_green)
        } else if (itemStatus?.lowercase() == "On hold".lowercase()) {
            itemView.findViewById<TextView>(R.id.tv_status_title).background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_onhold)
        } else if (itemStatus?.lowercase() == "Expired".lowercase()) {
            itemView.findViewById<TextView>(R.id.tv_status_title).background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_expired)
        } else if (itemStatus?.lowercase() == "Used".lowercase()) {
            itemView.findViewById<TextView>(R.id.tv_status_title).background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_used)
        } else {
            itemView.findViewById<TextView>(R.id.tv_status_title).background = null
        }
        // The same placeholder is used while loading and when the load fails.
        Glide.with(itemView.context)
            .load(item.img)
            .apply(RequestOptions().placeholder(R.drawable.row_placeholder).error(R.drawable.row_placeholder))
            .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_wallet))
        itemView.findViewById<TextView>(R.id.tv_wallet_title).text = item.name
        // A null or empty merchant name clears the view's text.
        if (!item.merchantName.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_reward_merchant).text = item.merchantName
        } else {
            itemView.findViewById<TextView>(R.id.tv_reward_merchant).text = ""
        }
        // A null or empty label uses INVISIBLE, so the badge still takes its space in the layout.
        if (item.label.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_reward_new).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tv_reward_new).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_reward_new).text = item.label
        }
        itemView.findViewById<TextView>(R.id.tv_reward_date).text = "Until " + item.expiredDate
        // For example, 3 units shows as "x3".
        itemView.findViewById<TextView>(R.id.tv_wallet_quantity).text = "x" + item.units
        if (AppUtil.is_multi()) {
            // Hidden first so a row reused from an earlier binding doesn't keep an old icon. The
            // icon becomes visible only when an entry in the stored list matches.
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
            val mall = item.mall
            if (mall == null) {
                itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
            } else {
                // Read again on every bind from the key "Mall List". A missing key gives null,
                // which is handled the same as an empty list.
                val mallList: ArrayList<MallItem>? = Paper.book().read("Mall List")
                if (!mallList.isNullOrEmpty()) {
                    for (i in mallList.indices) {
                        // Compares each entry's id with the item's mall turned into a string, so
                        // mall 5 matches id "5". The loop doesn't stop at the first match, so with
                        // duplicate ids the last match's icon load wins.
                        if (mallList[i].id == mall.toString()) {
                            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.VISIBLE
                            // The empty-string fallback is only for the log line. The load below
                            // still passes the raw, possibly null, inverseIcon.
                            val inverseIcon = if (mallList[i].inverseIcon != null) mallList[i].inverseIcon else ""
                            Log.d("MC_", inverseIcon!!)
                            Glide.with(itemView.context)
                                .load(mallList[i].inverseIcon)
                                .into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title))
                        }
                    }
                }
            }
        } else {
            itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title).visibility = View.GONE
        }
        // Registered on each bind, so taps go through onClick to the current listener.
        itemView.setOnClickListener(this)

        // Runs after the badge text is set. The label is passed lowercased, or null when absent,
        // together with label_info.
        LabelTheme.setLabelColors(itemView.findViewById(R.id.tv_reward_new),item.label?.lowercase(),item.label_info)
    }
}
