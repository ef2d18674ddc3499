/*
 * Shows a list of EventsItem entries in a RecyclerView. The constructor's type picks one row
 * layout for the whole list, and onCreateViewHolder inflates that layout into an EventViewHolder.
 * onBindViewHolder then gives each item, together with the shared listener, to the holder's bind.
 */
package com.dorlario.mysogo.view.adapter.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.EventsItem
import com.dorlario.mysogo.view.holder.news.EventViewHolder
import com.dorlario.mysogo.view.listener.EventListener

class EventAdapter(private var items: List<EventsItem>,private var type: Int, private var listener: EventListener): RecyclerView.Adapter<EventViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EventViewHolder {
        // The choice follows the adapter-wide type, not viewType, so every row gets the same
        // layout. A type of 1 gives item_promotions, and 0 or any other value gives
        // row_news_square.
        return when (type) {
            0 -> {
                EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_news_square, parent, false))
            }

            1 -> {
                EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promotions, parent, false))
            }

            else -> {
                EventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_news_square, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(items[position],listener)
    }
}
