/*
 * Shows a list of treatments by inflating row_treatment_item for each one; what a row displays and
 * how it uses the shared TreatmentListener is left to TreatmentItemViewHolder.bind.
 */
package com.dorlario.mysogo.view.adapter.treatment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.treatment.TreatmentsItem
import com.dorlario.mysogo.view.holder.treatment.TreatmentItemViewHolder
import com.dorlario.mysogo.view.listener.TreatmentListener

/**
 * Both fields are vars, but nothing here reassigns them, so the adapter always renders the list it
 * was built with.
 */
class TreatmentAdapter(private var items: List<TreatmentsItem>,
                       private var listener: TreatmentListener) :
    RecyclerView.Adapter<TreatmentItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreatmentItemViewHolder {
        return TreatmentItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_treatment_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TreatmentItemViewHolder, position: Int) {
        // position comes from RecyclerView and stays in 0 until getItemCount(), so get stays in
        // range.
        val item = items.get(position)
        holder.bind(item, listener)
    }

}
