/*
 * Presents CategoriesItem entries as options in row_bottomsheet_item, the same layout
 * WalletSortAdapter inflates. TreatmentOptionViewHolder does the binding and reports to
 * TreatmentListener.
 */
package com.dorlario.mysogo.view.adapter.treatment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.treatment.CategoriesItem
import com.dorlario.mysogo.view.holder.treatment.TreatmentOptionViewHolder
import com.dorlario.mysogo.view.listener.TreatmentListener

/**
 * Takes the same CategoriesItem type as TreatmentCategoryAdapter but draws it through a different
 * layout and holder.
 */
class TreatmentOptionsAdapter(
    private var items: List<CategoriesItem>,
    private var listener: TreatmentListener) :
    RecyclerView.Adapter<TreatmentOptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreatmentOptionViewHolder {
        return TreatmentOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_bottomsheet_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TreatmentOptionViewHolder, position: Int) {
        // Each position maps to exactly one item, with no filtering or reordering in between.
        val item = items.get(position)
        holder.bind(item, listener)
    }

}
