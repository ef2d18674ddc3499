/*
 * Renders one facility row: Glide loads the featured icon into the image view while the title is
 * set directly, and taps on the row reach FacilityListener.onClickFacility with the row's
 * position. bind must run before a tap does anything, since it stores the listener.
 */
package com.dorlario.mysogo.view.holder.facility

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.FacilityItem
import com.dorlario.mysogo.view.listener.FacilityListener

class FacilityViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView), View.OnClickListener {


    private var listener: FacilityListener? = null


    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickFacility(adapterPosition)
        }
    }


    fun bind(item: FacilityItem, listnr: FacilityListener) {
        listener = listnr

        // The same placeholder shows while loading and stays in place when the load fails, for
        // instance when featuredIcon is null or cannot be fetched.
        Glide.with(itemView.context)
                .load(item.featuredIcon)
                .apply(
                        RequestOptions()
                                .error(R.drawable.row_placeholder)
                                .placeholder(R.drawable.row_placeholder)
                )
                .into(itemView.findViewById<ImageView>(R.id.iv_facility_icon))

        itemView.findViewById<TextView>(R.id.tv_facility_name).text = item.title
        itemView.setOnClickListener(this)
    }
}
