/*
 * Shows one treatment category, with its image and name, in a recycled row and passes row taps to
 * the listener with the row's adapter position. The listener field stays null until bind runs, so
 * a tap before the first bind does nothing.
 */
package com.dorlario.mysogo.view.holder.treatment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.treatment.CategoriesItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.TreatmentListener

class TreatmentCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: TreatmentListener? = null

    /**
     * Only clicks on the row view itself are forwarded. adapterPosition is read at click time, so
     * it gives the row's current place in the adapter.
     */
    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickTreatmentCategory(adapterPosition)
        }
    }

    fun bind(item: CategoriesItem, listenr: TreatmentListener) {
        this.listener = listenr
        if (!item.image.isNullOrEmpty()) {
            // The same placeholder drawable is shown while loading and again if the load fails.
            Glide.with(itemView).load(item.image).apply(RequestOptions().placeholder(R.drawable.pk_placeholder)
                    .error(R.drawable.pk_placeholder)).into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_treatment_category))
        } else {
            // Clearing the Glide request first stops an earlier row's load from finishing later
            // and replacing the placeholder on this recycled view.
            val imageView = itemView.findViewById<RoundRectCornerImageView>(R.id.iv_treatment_category)
            Glide.with(itemView).clear(imageView)
            imageView.setImageResource(R.drawable.pk_placeholder)
        }
        itemView.findViewById<TextView>(R.id.tv_treatment_category_title).text = item.name

        itemView.setOnClickListener(this)
    }
}
