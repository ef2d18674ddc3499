/*
 * Shows facility Floor entries in a RecyclerView, inflating item_floor_box for each row and
 * wrapping it in FacilityFloorViewHolder. Each bind hands the holder one floor and the shared
 * FacilityListener.
 */
package com.dorlario.mysogo.view.adapter.facility

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.floor.Floor
import com.dorlario.mysogo.view.holder.facility.FacilityFloorViewHolder
import com.dorlario.mysogo.view.listener.FacilityListener

class FacilityFloorAdapter(private var items: List<Floor>, private var listener: FacilityListener) : RecyclerView.Adapter<FacilityFloorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilityFloorViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_floor_box, parent, false)

        return FacilityFloorViewHolder(view)
    }

    override fun onBindViewHolder(holder: FacilityFloorViewHolder, position: Int) {
        // items is never reassigned here, so the floor list stays fixed for the adapter's
        // lifetime. One listener serves every floor box.
        holder.bind(items[position], listener)
    }

    override fun getItemCount() = items.size
}
