/*
 * Lists malls by name in a RecyclerView, one row per MallItem. Each bind passes the item and the
 * shared MallSelectListener to MallSelectViewHolder.bind.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.holder.MallSelectViewHolder
import com.dorlario.mysogo.view.listener.MallSelectListener

class MallSelectAdapter(private val items: List<MallItem>, private val listener: MallSelectListener) :RecyclerView.Adapter<MallSelectViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MallSelectViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_mall_name, parent, false)
        return MallSelectViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The same listener instance is handed to every row. Any per-row state therefore has to live
     * in the item or the holder, not in the listener.
     */
    override fun onBindViewHolder(holder: MallSelectViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
}
