/*
 * Shows facility items in a dropdown list, binding each item's title into a recycled directory
 * row. Filterable lets a hosting text or spinner widget drive the filter below. Rows read the list
 * passed to the ArrayAdapter constructor through getItem. The filter writes into a separate
 * resultList, which clearList empties.
 */
package com.dorlario.mysogo.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.FacilityItem

class FacilitySearchAdapter(items: ArrayList<FacilityItem>, ctx: Context) : ArrayAdapter<FacilityItem>(ctx, R.layout.spinner_arrow_down_black_with_padding, items), Filterable {

    /**
     * Holds the title view so that a recycled row can skip another findViewById. It travels with
     * the row as the row's tag.
     */
    private class AutoLocationItemViewHolder {
        internal var name: TextView? = null
    }

    private var resultList: MutableList<FacilityItem> = ArrayList()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View
        val holder: AutoLocationItemViewHolder

        // A null convertView means there is no row to recycle, so a new one is inflated. Otherwise
        // the holder stored as the row's tag further down is read back.
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_directory, parent, false)
            holder = AutoLocationItemViewHolder()

            holder.name = v.findViewById<View>(R.id.title) as TextView
        } else {
            v = convertView
            holder = convertView.tag as AutoLocationItemViewHolder
        }

        val item = getItem(position)
        holder.name!!.text = item!!.title
        v.tag = holder
        return v
    }

    fun clearList() {
        resultList.clear()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()

                // A null constraint leaves count at zero. publishResults treats that as empty and
                // calls notifyDataSetInvalidated instead of notifyDataSetChanged.
                if (constraint != null) {
                    val list = arrayListOf(constraint.toString())
                    filterResults.values = list
                    filterResults.count = list.size
                }

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    resultList = results.values as ArrayList<FacilityItem>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }
}
