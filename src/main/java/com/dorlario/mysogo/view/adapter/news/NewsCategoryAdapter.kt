/*
 * Lists category names as rows inflated from row_bottomsheet_item, each held by a
 * NewsCategoryViewHolder. The selected index, the list and the listener are all set once in the
 * constructor. Each row is bound with all three.
 */
package com.dorlario.mysogo.view.adapter.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.holder.news.NewsCategoryViewHolder
import com.dorlario.mysogo.view.listener.NewsListener

class NewsCategoryAdapter(private var items: List<String>, private var currentSelected: Int, private var listener: NewsListener): RecyclerView.Adapter<NewsCategoryViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NewsCategoryViewHolder {
        return NewsCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_bottomsheet_item, parent, false))
    }

    override fun onBindViewHolder(holder: NewsCategoryViewHolder, position: Int) {
        // The same currentSelected value goes to every row with that row's label. Showing a new
        // selection takes a new adapter, because nothing here changes the value.
        holder.bind(items[position], currentSelected,listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
