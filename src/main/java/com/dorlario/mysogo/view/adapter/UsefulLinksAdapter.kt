/*
 * Shows LinksItem rows in a RecyclerView using row_usefullinks_list. Each holder gets its item,
 * the MemberCenterListener and whether it is the final row.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.view.holder.UsefulLinksViewHolder
import com.dorlario.mysogo.view.listener.MemberCenterListener

class UsefulLinksAdapter(
	private var items: List<LinksItem>,
	private var listener: MemberCenterListener
) : RecyclerView.Adapter<UsefulLinksViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsefulLinksViewHolder {
		val layoutInflater = LayoutInflater.from(parent.context)
		return UsefulLinksViewHolder(layoutInflater.inflate(R.layout.row_usefullinks_list, parent, false))
	}

	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: UsefulLinksViewHolder, position: Int) {
		// With 3 items, only position 2 gives true, since 2 >= 3 - 1.
		val isLastItem = position >= items.size - 1
		holder.bind(items[position], listener, isLastItem)
	}
}
