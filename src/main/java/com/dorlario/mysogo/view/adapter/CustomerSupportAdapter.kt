/*
 * Feeds a list of LinksItem to a RecyclerView for customer support. Each row is inflated from the
 * member-center list layout. CustomerSupportViewHolder binds the item at that position and
 * receives the shared MemberCenterListener. The row count is the size of the list given at
 * construction.
 */
package com.dorlario.mysogo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.view.holder.CustomerSupportViewHolder
import com.dorlario.mysogo.view.listener.MemberCenterListener

class CustomerSupportAdapter(
    private var items: List<LinksItem>,
    private var listener: MemberCenterListener
) : RecyclerView.Adapter<CustomerSupportViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerSupportViewHolder =
        CustomerSupportViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_membercenter_list, parent, false)
        )

    override fun onBindViewHolder(holder: CustomerSupportViewHolder, position: Int) {
        // The holder gets the whole item plus the listener, so click handling is wired per bind.
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size
}
