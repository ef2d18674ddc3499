/*
 * Shows a mall's name as a plain text row and passes the tapped row's adapter position to the
 * listener's chooseMall.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.listener.MallSelectListener

class MallSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: MallSelectListener? = null

    fun bind(item: MallItem, listnr: MallSelectListener) {
        listener = listnr

        itemView.findViewById<TextView>(R.id.tv_mall_item).text = item.name

        itemView.setOnClickListener(this)
    }

    /**
     * The when matches only the root item view, which is the one view that bind registers as a
     * click target.
     */
    override fun onClick(p0: View?) {
        when (p0) {
            itemView -> listener?.chooseMall(adapterPosition)
        }
    }
}
