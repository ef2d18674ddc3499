/*
 * Shows facility category ResultItem entries in a RecyclerView, with each row inflated from
 * item_explore_floor and held by FacilityCategoryViewHolder. Each bind passes the holder its
 * category and the FacilityListener shared with the other facility adapters' constructors.
 */
package com.dorlario.mysogo.view.adapter.facility

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.category.ResultItem
import com.dorlario.mysogo.view.holder.facility.FacilityCategoryViewHolder
import com.dorlario.mysogo.view.listener.FacilityListener

class FacilityCategoryAdapter(private var items: List<ResultItem>, private var listener: FacilityListener) : RecyclerView.Adapter<FacilityCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacilityCategoryViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_explore_floor, parent, false)

        return FacilityCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: FacilityCategoryViewHolder, position: Int) {
        // Position indexes straight into items, so getItemCount must stay tied to the same list.
        // The same listener serves every category row.
        holder.bind(items[position], listener)
    }

    override fun getItemCount() = items.size
}
