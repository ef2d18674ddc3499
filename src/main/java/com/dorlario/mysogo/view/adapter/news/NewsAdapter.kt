/*
 * Shows NewsItem entries in a RecyclerView, where one constructor type sets the row layout for the
 * whole list. Every row, whichever layout it uses, is wrapped in a NewsViewHolder.
 * onBindViewHolder passes each item with the single listener to that holder. The item list is
 * fixed when the adapter is built, and getItemCount returns its size.
 */
package com.dorlario.mysogo.view.adapter.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.view.holder.news.NewsViewHolder
import com.dorlario.mysogo.view.listener.NewsListener

class NewsAdapter(private var items: List<NewsItem>,private var type: Int, private var listener: NewsListener): RecyclerView.Adapter<NewsViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NewsViewHolder {
        // The layout depends only on the adapter's type, not on viewType or position, so all rows
        // look alike. Types 0 to 5 each pick a layout, and any other value falls back to row_news,
        // the same layout as type 2. For example, type 7 inflates row_news.
        return when (type) {
            0 -> {
                NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_news_horizontal, parent, false))
            }

            1 -> {
                NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_reward_horizontal, parent, false))
            }

            2 -> {
                NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_news, parent, false))
            }

            3 -> {
                NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_news_square, parent, false))
            }

            4 -> {
                NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promotions, parent, false))
            }

            5 -> {
                NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_events_list, parent, false))
            }

            else -> {
                NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_news, parent, false))
            }
        }
    }

    /**
     * Every holder gets the same listener instance, so all rows report through one callback
     * object.
     */
    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bind(items[position],listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
