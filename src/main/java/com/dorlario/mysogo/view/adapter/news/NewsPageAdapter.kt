/*
 * Shows NewsItem entries in a RecyclerView. Every row uses the item_events_list layout in a
 * NewsPageViewHolder. Each position is bound by giving its item and the shared NewsListener to the
 * holder.
 */
package com.dorlario.mysogo.view.adapter.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.view.holder.news.NewsPageViewHolder
import com.dorlario.mysogo.view.listener.NewsListener

class NewsPageAdapter(private var items: List<NewsItem>, private var listener: NewsListener): RecyclerView.Adapter<NewsPageViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NewsPageViewHolder {
        // There is no branching on type or viewType, so all rows are built the same way.
        return NewsPageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_events_list, parent, false))
    }

    override fun onBindViewHolder(holder: NewsPageViewHolder, position: Int) {
        holder.bind(items[position],listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
