/*
 * Lists treatment categories as one row_treatment_category row per CategoriesItem, and leaves what
 * each row shows and how it reports to TreatmentListener to TreatmentCategoryViewHolder.bind.
 */
package com.dorlario.mysogo.view.adapter.treatment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.treatment.CategoriesItem
import com.dorlario.mysogo.view.holder.treatment.TreatmentCategoryViewHolder
import com.dorlario.mysogo.view.listener.TreatmentListener

/**
 * The list is held by reference and never replaced here, so the row count is whatever items.size
 * is when RecyclerView asks for it.
 */
class TreatmentCategoryAdapter(private var items: List<CategoriesItem>,
                       private var listener: TreatmentListener) :
    RecyclerView.Adapter<TreatmentCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreatmentCategoryViewHolder {
        return TreatmentCategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_treatment_category,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TreatmentCategoryViewHolder, position: Int) {
        // position is the row being bound, always in 0 until items.size, so each row maps straight
        // to one category.
        val item = items.get(position)
        holder.bind(item, listener)
    }

}
