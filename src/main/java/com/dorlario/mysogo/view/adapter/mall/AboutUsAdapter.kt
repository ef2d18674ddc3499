/*
 * Shows mall items in a RecyclerView by inflating item_about_new for each row and wrapping it in
 * AboutUsViewHolder. Each bind passes the item and a flag that marks the first row.
 */
package com.dorlario.mysogo.view.adapter.mall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.holder.mall.AboutUsViewHolder

class AboutUsAdapter(private var items: List<MallItem>) : RecyclerView.Adapter<AboutUsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutUsViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_about_new, parent, false)
        return AboutUsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AboutUsViewHolder, position: Int) {
        // position < 1 is true only at position 0. At position 1, for example, it is false.
        holder.bind(items[position], position < 1)
    }
}
