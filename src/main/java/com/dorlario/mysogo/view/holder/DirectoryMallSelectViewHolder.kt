/*
 * Shows one mall in a directory picker row, with its logo loaded through Glide, its name and its
 * short description, and reports a tap on the row to the listener as the chosen adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.DirectoryMallSelectListener

class DirectoryMallSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: DirectoryMallSelectListener? = null

    fun bind(item: MallItem, listnr: DirectoryMallSelectListener) {
        listener = listnr

        Glide.with(itemView.context).load(item.logo).into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_mall_select))
        itemView.findViewById<TextView>(R.id.tv_mall_title).text = item.name
        itemView.findViewById<TextView>(R.id.tv_mall_desc).text = item.shortDesc

        itemView.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0) {
            // adapterPosition is read at tap time rather than captured in bind, so the index
            // follows moves made since binding; during layout changes it can be
            // RecyclerView.NO_POSITION.
            itemView -> listener?.chooseMall(adapterPosition)
        }
    }
}
