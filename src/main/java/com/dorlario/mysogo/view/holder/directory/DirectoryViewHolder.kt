/*
 * Shows a directory entry with a Glide-loaded featured image and a title, and sends taps on the
 * row to DirectoryListener.onClickDirectory with the adapter position. bind must run first,
 * because it stores the listener and attaches the click handler.
 */
package com.dorlario.mysogo.view.holder.directory

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.DirectoryItem
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{

    private var listener: DirectoryListener? = null

    override fun onClick(view: View?) {
        if(view == itemView)
            listener?.onClickDirectory(adapterPosition)
    }

    fun bind(item: DirectoryItem, listnr: DirectoryListener){
        listener = listnr
        // row_placeholder covers both the loading state and the failed state of the icon.
        Glide.with(itemView.context)
            .load(item.featuredImg)
            .apply(RequestOptions()
                .error(R.drawable.row_placeholder)
                .placeholder(R.drawable.row_placeholder))
            .into(itemView.findViewById<ImageView>(R.id.iv_directory_icon))

        itemView.findViewById<TextView>(R.id.tv_directory_name).text = item.title

        itemView.setOnClickListener(this)
    }
}
