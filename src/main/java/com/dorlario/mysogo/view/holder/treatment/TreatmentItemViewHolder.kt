/*
 * Shows a treatment's image in a recycled row and passes row taps to onClickTreatment with the
 * row's adapter position. The listener is set only in bind.
 */
package com.dorlario.mysogo.view.holder.treatment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.treatment.TreatmentsItem
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.listener.TreatmentListener

class TreatmentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var listener: TreatmentListener? = null

    override fun onClick(v: View?) {
        if (v == itemView) {
            listener?.onClickTreatment(adapterPosition)
        }
    }

    fun bind(item: TreatmentsItem, listenr: TreatmentListener) {
        this.listener = listenr
        if (!item.image.isNullOrEmpty()) {
            // No placeholder or error drawable is requested here, unlike the category row.
            Glide.with(itemView).load(item.image).into(itemView.findViewById<RoundRectCornerImageView>(R.id.iv_treatment_item))
        } else {
            // With no image, the pending request is cleared and the drawable is set to null, so
            // the recycled view shows no picture from an earlier row.
            val imageView = itemView.findViewById<RoundRectCornerImageView>(R.id.iv_treatment_item)
            Glide.with(itemView).clear(imageView)
            imageView.setImageDrawable(null)
        }
        itemView.setOnClickListener(this)
    }
}
