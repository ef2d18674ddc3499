/*
 * Shows dashboard tenant items in a RecyclerView by inflating row_tenant_home per row and wrapping
 * it in TenantViewHolder. Each bind passes the holder its tenant and one shared TenantListener.
 */
package com.dorlario.mysogo.view.adapter.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.TenantItem
import com.dorlario.mysogo.view.holder.home.TenantViewHolder
import com.dorlario.mysogo.view.listener.TenantListener

class TenantAdapter(private var items: List<TenantItem>, private var listener: TenantListener) : RecyclerView.Adapter<TenantViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TenantViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_tenant_home, parent, false)

        return TenantViewHolder(view)
    }

    override fun onBindViewHolder(holder: TenantViewHolder, position: Int) {
        // One TenantListener serves every row. items is never reassigned here, so the row count
        // stays fixed.
        holder.bind(items[position], listener)
    }

    override fun getItemCount() = items.size
}
