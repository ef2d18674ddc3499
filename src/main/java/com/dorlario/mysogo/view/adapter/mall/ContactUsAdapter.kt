/*
 * Shows mall items as contact rows in a RecyclerView, inflating item_contact_new and wrapping each
 * in ContactUsViewHolder. Each bind passes the item, one shared ContactUsListener, and a flag that
 * is true only for the first row.
 */
package com.dorlario.mysogo.view.adapter.mall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.view.holder.mall.ContactUsViewHolder
import com.dorlario.mysogo.view.listener.ContactUsListener

class ContactUsAdapter(private var items: List<MallItem>, private var listener: ContactUsListener) : RecyclerView.Adapter<ContactUsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactUsViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_new, parent, false)
        return ContactUsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ContactUsViewHolder, position: Int) {
        // Only position 0 gets true. Every other row, from position 1 onward, gets false, and all
        // rows share the same listener.
        holder.bind(items[position], listener, position < 1)
    }
}
