/*
 * Shows one facility category row with its title and reports taps on the whole row to a
 * FacilityListener, which bind must set before a tap has any effect.
 */
package com.dorlario.mysogo.view.holder.facility

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.category.ResultItem
import com.dorlario.mysogo.view.listener.FacilityListener

class FacilityCategoryViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView), View.OnClickListener {


    private var listener: FacilityListener? = null


    override fun onClick(v: View?) {
        if(v == itemView) {
            // The position is read at tap time, so it reflects the row's current adapter slot, not
            // the one it held when bound.
            listener?.onClickFacilityCategory(adapterPosition)
        }
    }


    fun bind(item: ResultItem, listnr: FacilityListener) {
        listener = listnr

        itemView.findViewById<TextView>(R.id.tv_name).text = item.title
        itemView.setOnClickListener(this)


    }
}
