/*
 * Renders floors as boxes in a RecyclerView via item_floor_box, passing each Floor and the shared
 * listener to its holder.
 */
package com.dorlario.mysogo.view.adapter.directory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.floor.Floor
import com.dorlario.mysogo.view.holder.directory.DirectoryFloorViewHolder
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryFloorAdapter(
    private val items: List<Floor>,
    private val listener: DirectoryListener
) : RecyclerView.Adapter<DirectoryFloorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryFloorViewHolder {
        // Inflating against parent without attaching lets the box take its layout params from the
        // RecyclerView, which attaches the view later.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_floor_box, parent, false)
        return DirectoryFloorViewHolder(v)
    }

    override fun onBindViewHolder(holder: DirectoryFloorViewHolder, position: Int) =
        holder.bind(items[position], listener)

    override fun getItemCount(): Int = items.size
}
