/*
 * Loads a jewel category's image as a bitmap, sets the category name, and passes row taps to
 * onClickJewelCategory with the row's adapter position.
 */
package com.dorlario.mysogo.view.holder.wallet

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.jewelbox.Categories
import com.dorlario.mysogo.view.listener.JewelBoxListener

class JewelCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: JewelBoxListener? = null

    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickJewelCategory(adapterPosition)
        }
    }

    fun bind(item: Categories, listener: JewelBoxListener) {
        this.listener = listener
        // The image is loaded without first checking img for empty. The first apply adds the
        // placeholder and error drawables, and the second adds fitCenter scaling. Both option sets
        // are merged into the one request.
        Glide.with(itemView.context).asBitmap().load(item.img).apply(RequestOptions().placeholder(R.drawable.pk_placeholder)
                .error(R.drawable.pk_placeholder)).apply(RequestOptions().fitCenter()).into(itemView.findViewById<ImageView>(R.id.iv_jewel_category))
        itemView.findViewById<TextView>(R.id.tv_jewel_category).text = item.name

        itemView.setOnClickListener(this)
    }
}
