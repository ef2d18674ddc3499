/*
 * Shows a category name as a text-only option row. Taps are reported through
 * onClickTreatmentCategory, the same callback the image category row uses, with the row's adapter
 * position.
 */
package com.dorlario.mysogo.view.holder.treatment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.treatment.CategoriesItem
import com.dorlario.mysogo.view.listener.TreatmentListener

class TreatmentOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: TreatmentListener? = null

    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickTreatmentCategory(adapterPosition)
        }
    }

    fun bind(item: CategoriesItem, listenr: TreatmentListener) {
        this.listener = listenr
        with(itemView) {
            // The name is the only value bound, so a recycled row needs nothing else reset.
            findViewById<TextView>(R.id.tv_name).text = item.name
        }
        itemView.setOnClickListener(this)
    }
}
