/*
 * Fills rows inflated from item_events_list with EventsItem entries through EventPageViewHolder,
 * handing each row the shared EventListener. The second onCreateViewHolder parameter is the view
 * type, here named itemView and unused, so every row uses the same layout.
 */
package com.dorlario.mysogo.view.adapter.rsvp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.event.EventsItem
import com.dorlario.mysogo.view.holder.rsvp.EventPageViewHolder
import com.dorlario.mysogo.view.listener.EventListener

class EventPageAdapter(private var itemList: List<EventsItem>,private var listener: EventListener) : RecyclerView.Adapter<EventPageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, itemView: Int): EventPageViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_events_list, parent, false)

        return EventPageViewHolder(view)
    }

    /**
     * The row count equals the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {

        return itemList.size
    }

    override fun onBindViewHolder(holder: EventPageViewHolder, position: Int) {
        val model = itemList.get(position)
        holder.bind(model,listener)
    }

}
