/*
 * Shows EventsItem entries in the same way as EventPageAdapter but inflates row_event. It reuses
 * EventPageViewHolder to bind each item with the shared EventListener.
 */
package com.dorlario.mysogo.view.adapter.rsvp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.event.EventsItem
import com.dorlario.mysogo.view.holder.rsvp.EventPageViewHolder
import com.dorlario.mysogo.view.listener.EventListener

class RSVPAdapter(private var items: List<EventsItem>, private var listener: EventListener) :
    RecyclerView.Adapter<EventPageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventPageViewHolder {
        // Only the layout differs from EventPageAdapter. Both hand the inflated view to the same
        // EventPageViewHolder constructor.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_event, parent, false)

        return EventPageViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventPageViewHolder, position: Int) {
        val model = items.get(position)
        holder.bind(model,listener)
    }

    /**
     * An empty list yields zero rows, so onBindViewHolder is never called.
     */
    override fun getItemCount(): Int = items.size
}
