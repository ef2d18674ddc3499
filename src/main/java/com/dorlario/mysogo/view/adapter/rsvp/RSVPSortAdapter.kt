/*
 * Lists sort options given as plain strings in row_bottomsheet_item, the layout that
 * RewardCategoryAdapter also uses. Each row is bound with its option, the selected index and the
 * shared EventListener.
 */
package com.dorlario.mysogo.view.adapter.rsvp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.holder.rsvp.RsvpSortViewHolder
import com.dorlario.mysogo.view.listener.EventListener

class RSVPSortAdapter(
    private var items: List<String>,
    private var currentSelected: Int,
    private var listener: EventListener
) :
    RecyclerView.Adapter<RsvpSortViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RsvpSortViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_bottomsheet_item, parent, false)
        return RsvpSortViewHolder(view)
    }

    override fun onBindViewHolder(holder: RsvpSortViewHolder, position: Int) {
        // Unlike RewardCategoryAdapter, this passes no last-row flag, and currentSelected is the
        // same for every row.
        holder.bind(items[position],currentSelected, listener)
    }

    override fun getItemCount(): Int = items.size
}
