/*
 * Fills one tenant card with its image, name and location, and sends taps on the card to
 * TenantListener.onClickTenant with the card's adapter position. The listener is stored by bind,
 * so a card reports nothing until it has been bound.
 */
package com.dorlario.mysogo.view.holder.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dashboard.TenantItem
import com.dorlario.mysogo.view.listener.TenantListener

class TenantViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView), View.OnClickListener {


    private var listener: TenantListener? = null


    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickTenant(adapterPosition)
        }
    }


    fun bind(item: TenantItem, listnr: TenantListener) {
        listener = listnr

        // The default tenant image covers both the loading period and a failed or missing
        // tenantImage, so a recycled card does not keep showing the previous tenant's picture
        // while loading.
        Glide.with(itemView.context)
                .load(item.tenantImage)
                .apply(
                        RequestOptions()
                                .placeholder(R.drawable.tenant_default_image)
                                .error(R.drawable.tenant_default_image)
                )
                .into(itemView.findViewById<ImageView>(R.id.iv_tenant))

        itemView.findViewById<TextView>(R.id.tv_tenant_name).text = item.tenantName
        itemView.findViewById<TextView>(R.id.tv_tenant_location).text = item.tenantLocation

        itemView.setOnClickListener(this)
    }
}
