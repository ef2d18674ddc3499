/*
 * Displays one app entry in a RecyclerView row. bind stores the listener, loads the item's image
 * into the rounded image view with Glide, sets the name, and registers the holder as the row's
 * click handler. A tap on the row reports the holder's current adapter position to the stored
 * listener.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.AppsItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.AppsListener

class AppsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    private var listener: AppsListener? = null

    fun bind(item: AppsItem, listnr: AppsListener) {

        listener = listnr

        // The same placeholder shows while the image loads and when the load fails.
        Glide.with(itemView.context).load(item.image).apply(
            RequestOptions()
                .placeholder(R.drawable.pk_placeholder)
                .error(R.drawable.pk_placeholder)
        ).into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_apps))

        itemView.findViewById<TextView>(R.id.tv_ntitle).text = item.name
        itemView.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        when (p0) {
            itemView -> listener?.onClickApps(adapterPosition)
        }
    }
}
