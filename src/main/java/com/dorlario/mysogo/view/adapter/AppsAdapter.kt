/*
 * Feeds a list of AppsItem to a RecyclerView. Each row is inflated from the square apps layout,
 * and binding passes the item at that position, together with the one shared AppsListener, to
 * AppsItemViewHolder. The list reference is kept as passed in, and its size sets the row count.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.AppsItem
import com.dorlario.mysogo.view.holder.AppsItemViewHolder
import com.dorlario.mysogo.view.listener.AppsListener

class AppsAdapter(
    private var items: List<AppsItem>,
    private var listener: AppsListener
) : RecyclerView.Adapter<AppsItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppsItemViewHolder =
        AppsItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_apps_square, parent, false)
        )

    override fun onBindViewHolder(holder: AppsItemViewHolder, position: Int) {
        // Every row receives the same listener instance.
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}
