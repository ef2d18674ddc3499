/*
 * Shows directory entries in a RecyclerView, one row_directory row each, and hands the same
 * listener to every holder so each row reports back to one caller.
 */
package com.dorlario.mysogo.view.adapter.directory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.DirectoryItem
import com.dorlario.mysogo.view.holder.directory.DirectoryViewHolder
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryAdapter(private val items: List<DirectoryItem>, private val listener: DirectoryListener) :
    RecyclerView.Adapter<DirectoryViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed only
        // so the row's layout params resolve against it.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_directory, parent, false)
        return DirectoryViewHolder(v)
    }

    override fun onBindViewHolder(holder: DirectoryViewHolder, position: Int) = holder.bind(items[position], listener)
    override fun getItemCount(): Int = items.size
}
