/*
 * Shows a directory category tile with a Glide-loaded image and a title, and reports taps to a
 * DirectoryListener. bind stores the listener and makes the holder the item's click handler.
 * onClick then forwards only clicks on itemView, passing the adapter position.
 */
package com.dorlario.mysogo.view.holder.directory

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.category.ResultItem
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryCategoryViewHolder(itemView : View): RecyclerView.ViewHolder(itemView), View.OnClickListener{

    private var listener: DirectoryListener? = null

    override fun onClick(view: View?) {
        if(view == itemView)
            listener?.onClickDirectoryCategory(adapterPosition)
    }

    fun bind(item: ResultItem, listnr: DirectoryListener){
        listener = listnr

        // ic_directory_all shows while the image loads and again if the load fails, and Glide
        // drops any older request on this view when the tile is recycled.
        Glide.with(itemView.context)
            .load(item.featuredImg)
            .apply(RequestOptions()
                .error(R.drawable.ic_directory_all)
                .placeholder(R.drawable.ic_directory_all))
            .into(itemView.findViewById<ImageView>(R.id.iv_category_icon))

        itemView.findViewById<TextView>(R.id.tv_category_name).text = item.title

        itemView.setOnClickListener(this)
    }
}
