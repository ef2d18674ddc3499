/*
 * Shows NewsItem entries in a RecyclerView with the row_news layout, each row held by a
 * PromotionsViewHolder. Each bound item is paired with the one PromotionsListener given at
 * construction.
 */
package com.dorlario.mysogo.view.adapter.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.view.holder.news.PromotionsViewHolder
import com.dorlario.mysogo.view.listener.PromotionsListener

class PromotionsAdapter(private var items: List<NewsItem>, private var listener: PromotionsListener): RecyclerView.Adapter<PromotionsViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PromotionsViewHolder {
        return PromotionsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_news, parent, false))
    }

    /**
     * The position indexes straight into items, so it must stay below items.size, which
     * getItemCount reports.
     */
    override fun onBindViewHolder(holder: PromotionsViewHolder, position: Int) {
        holder.bind(items[position],listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
