/*
 * Lists member center links in a RecyclerView, one row per LinksItem. Each bind also tells
 * MemberCenterViewHolder.bind whether the row is the last one.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.view.holder.MemberCenterViewHolder
import com.dorlario.mysogo.view.listener.MemberCenterListener

class MemberCenterAdapter(private val items: List<LinksItem>, private val listener: MemberCenterListener) :RecyclerView.Adapter<MemberCenterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberCenterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_membercenter_list, parent, false)
        return MemberCenterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The third argument is true only for the final position. With 5 items, positions 0 to 3 get
     * false and position 4 gets true. With one item, position 0 is last.
     */
    override fun onBindViewHolder(holder: MemberCenterViewHolder, position: Int) {
        holder.bind(items[position], listener, position >= (items.size - 1))
    }
}
