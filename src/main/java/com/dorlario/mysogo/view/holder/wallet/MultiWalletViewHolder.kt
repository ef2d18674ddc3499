/*
 * Binds one wallet item row with its image, title and status label. The label's background is
 * chosen by the status text. When AppUtil.is_multi is set, the row also shows a mall icon taken
 * from a mall list cached in Paper under "Mall List". A tap gives the listener the adapter
 * position, the image view and the bitmap it currently shows.
 */
package com.dorlario.mysogo.view.holder.wallet

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.wallet.multiple.WalletItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.MultiWalletListener

import io.paperdb.Paper

import java.util.ArrayList
import java.util.Locale

class MultiWalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: MultiWalletListener? = null
    private var imageUrl = ""

    override fun onClick(v: View?) {
        if (v == itemView) {
            // The bitmap comes from the image view at tap time. It is whatever Glide has put there
            // by then, either the loaded image or the placeholder.
            val drawable = itemView.findViewById<RoundRectCornerImageView>(R.id.iv_wallet).drawable as BitmapDrawable
            val bitmap = drawable.bitmap
            listener?.onClickMultiWallet(adapterPosition, itemView.findViewById<RoundRectCornerImageView>(R.id.iv_wallet), bitmap)
        }
    }

    fun bind(item: WalletItem, listnr: MultiWalletListener) {
        this.listener = listnr

        if (imageUrl.isNotEmpty()) {
            imageUrl = item.img!!
        }
        // row_placeholder is shown while loading and again if the load fails.
        Glide.with(itemView.context).load(item.img).apply(RequestOptions().placeholder(R.drawable.row_placeholder)
                .error(R.drawable.row_placeholder)).into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_wallet))
        itemView.findViewById<TextView>(R.id.tv_wallet_title).text = item.name

        val walletStatus = itemView.findViewById<TextView>(R.id.tv_wallet_status)
        // A null status is shown as "Available" and gets the same background as "Available".
        walletStatus.text = item.itemStatus ?: "Available"
        // Matching ignores case under Locale.ROOT, so "AVAILABLE" or "on HOLD" select the same
        // branch as their lower-case forms. Any status outside these four leaves the background
        // the view already had, which on a recycled row may belong to an earlier item.
        if ((item.itemStatus ?: "Available").toLowerCase(Locale.ROOT) == "Available".toLowerCase(Locale.ROOT)) {
            walletStatus.background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_green)
        } else if (item.itemStatus?.toLowerCase(Locale.ROOT) == "On hold".toLowerCase(Locale.ROOT)) {
            walletStatus.background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_onhold)
        } else  if (item.itemStatus?.toLowerCase(Locale.ROOT) == "Expired".toLowerCase(Locale.ROOT)) {
            walletStatus.background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_expired)
        } else if (item.itemStatus?.toLowerCase(Locale.ROOT) == "Used".toLowerCase(Locale.ROOT)) {
            walletStatus.background = itemView.resources.getDrawable(R.drawable.rounded_row_wallet_status_used)
        }


        val mallTitle = itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_title)
        // The icon starts hidden and is shown only when a cached mall's id equals item.mall
        // converted with toString(). For example, mall 3 matches a MallItem whose id is "3". If
        // several entries match, each one starts a load into the same view, and the last request
        // replaces the earlier ones.
        if (AppUtil.is_multi) {
            mallTitle.visibility = View.GONE
            if (item.mall == null) {
                mallTitle.visibility = View.GONE
            } else {
                val mall_list = Paper.book().read<ArrayList<MallItem>>("Mall List")
                // A missing or empty cached list leaves the icon hidden.
                if (!mall_list.isNullOrEmpty()) {
                    for (i in 0 until mall_list.size) {
                        if (mall_list[i].id == item.mall.toString()) {
                            mallTitle.visibility = View.VISIBLE
                            Glide.with(itemView.context).load(mall_list[i].inverseIcon).into(mallTitle)
                        }
                    }
                }
            }
        } else {
            mallTitle.visibility = View.GONE
        }

        itemView.setOnClickListener(this)
    }

}
