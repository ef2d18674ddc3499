/*
 * Lists notification entries in a RecyclerView, one row_notification_new row per Data item. Each
 * bind passes the item and the shared listener to NotificationViewHolder.bind.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.notifications.Data
import com.dorlario.mysogo.view.holder.NotificationViewHolder
import com.dorlario.mysogo.view.listener.NotificationListener

class NotificationAdapter(private val items: List<Data>, private val listener: NotificationListener) :RecyclerView.Adapter<NotificationViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_notification_new, parent, false)
        return NotificationViewHolder(v)
    }

    /**
     * The position indexes items directly, so a backing list that changes without a notify call
     * can throw IndexOutOfBoundsException here.
     */
    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
