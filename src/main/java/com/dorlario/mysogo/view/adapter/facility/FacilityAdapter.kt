/*
 * Shows facility items in a RecyclerView by inflating row_facility for each new row and wrapping
 * it in FacilityViewHolder. On every bind, the holder gets the item at that position together with
 * one shared FacilityListener.
 */
package com.dorlario.mysogo.view.adapter.facility

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.FacilityItem
import com.dorlario.mysogo.view.holder.facility.FacilityViewHolder
import com.dorlario.mysogo.view.listener.FacilityListener

class FacilityAdapter(private var items: List<FacilityItem>, private var listener: FacilityListener) : RecyclerView.Adapter<FacilityViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilityViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_facility, parent, false)

        return FacilityViewHolder(view)
    }

    override fun onBindViewHolder(holder: FacilityViewHolder, position: Int) {
        // Every row gets the same listener instance, so click handling for all facilities goes
        // through one object. The items list is never reassigned in this class, so showing
        // different data needs a new adapter.
        holder.bind(items[position],listener)
    }

    override fun getItemCount() = items.size
}
