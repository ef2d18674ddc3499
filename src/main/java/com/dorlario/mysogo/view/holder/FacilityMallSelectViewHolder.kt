/*
 * Renders a mall as a logo-only tile for facility selection and reports a tap on the tile to the
 * listener with the holder's adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.listener.FacilityMallSelectListener

class FacilityMallSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: FacilityMallSelectListener? = null

    fun bind(item: MallItem, listnr: FacilityMallSelectListener) {
        listener = listnr

        // Only the logo is bound; the item's name and other fields do not appear in this tile.
        Glide.with(itemView.context).load(item.logo).into(itemView.findViewById<ImageView>(R.id.iv_mall_item))

        itemView.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0) {
            itemView -> listener?.chooseMall(adapterPosition)
        }
    }
}
