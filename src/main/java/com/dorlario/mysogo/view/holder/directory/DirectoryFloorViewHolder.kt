/*
 * Shows one floor entry by its floorUnit text and forwards taps on the row to
 * DirectoryListener.onClickDirectoryFloor with the holder's adapter position.
 */
package com.dorlario.mysogo.view.holder.directory

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.floor.Floor
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryFloorViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{

    private var listener: DirectoryListener? = null

    /**
     * Until bind sets the listener, clicks do nothing. adapterPosition can be NO_POSITION (-1) and
     * is forwarded unchanged.
     */
    override fun onClick(view: View?) {
        if(view == itemView)
            listener?.onClickDirectoryFloor(adapterPosition)
    }

    fun bind(item: Floor, listnr: DirectoryListener){
        listener = listnr
        itemView.findViewById<TextView>(R.id.tv_floor_name).text = item.floorUnit

        itemView.setOnClickListener(this)
    }
}
