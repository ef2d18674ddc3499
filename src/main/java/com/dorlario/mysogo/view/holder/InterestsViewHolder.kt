/*
 * Binds an interest to a checkbox whose label is the title and whose checked state mirrors
 * interest.selected. User toggles are then reported to the listener as add or remove calls for the
 * row's adapter position.
 */
package com.dorlario.mysogo.view.holder

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.incomeinterest.InterestItem
import com.dorlario.mysogo.view.listener.InterestsListener

class InterestsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var listener: InterestsListener? = null

    fun bind(interest: InterestItem, list: InterestsListener) {
        listener = list

        itemView.findViewById<CheckBox>(R.id.cb_interest).text = interest.title
        // Detaching the old listener first keeps the isChecked assignment below from firing add or
        // remove callbacks for a recycled row.
        itemView.findViewById<CheckBox>(R.id.cb_interest).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.cb_interest).isChecked = interest.selected

        itemView.findViewById<CheckBox>(R.id.cb_interest).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) listener?.addInterests(adapterPosition)
            else listener?.removeInterests(adapterPosition)
        }
    }
}
