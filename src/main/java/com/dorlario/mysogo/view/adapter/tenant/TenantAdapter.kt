/*
 * Shows a list of BranchItem rows in a RecyclerView and narrows it by a typed query through
 * Android's Filter. The full list stays in mArrayList, and the shown subset lives in
 * mFilteredList. performFiltering builds a new subset on a worker thread. publishResults then
 * swaps it in on the UI thread and redraws the list. Binding and item count read only
 * mFilteredList, so positions always refer to the shown subset.
 */
package com.dorlario.mysogo.view.adapter.tenant

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.shop.BranchItem
import com.dorlario.mysogo.view.holder.tenant.TenantViewHolder
import com.dorlario.mysogo.view.listener.TenantChooseListener

import timber.log.Timber

class TenantAdapter(
    private var items: ArrayList<BranchItem>,
    private var listener: TenantChooseListener
) : RecyclerView.Adapter<TenantViewHolder>(),
    Filterable {

    /**
     * Source list for every filter pass; it starts as the same list object passed in as items.
     */
    var mArrayList: ArrayList<BranchItem>? = items
    /**
     * Rows currently shown; init sets it to items before any filter runs.
     */
    var mFilteredList: ArrayList<BranchItem>? = null

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                Timber.v("Trace char : $charString")
                val resultList: ArrayList<BranchItem>?
                if (charString.isEmpty()) {
                    resultList = mArrayList
                } else {
                    val filteredList = ArrayList<BranchItem>()
                    Timber.v("Trace char : Before loop" + mArrayList?.getOrNull(2)?.name)
                    // Every source item is checked in order, so matches keep their original order.
                    for (i in 0 until mArrayList!!.size) {
                        Timber.v("Trace char : " + mArrayList!![i])
                        Timber.v("Trace char : " + mArrayList!![i].name)
                        // Case-insensitive substring match on the branch name; for example, the
                        // query "mall" keeps a branch named "Grand Mall".
                        if (mArrayList!![i].name!!.contains(charString, true)) {
                            filteredList.add(mArrayList!![i])
                        }
                    }
                    Timber.v("Trace filtered List Size : " + filteredList.size)
                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                Timber.v(filterResults.toString())
                return filterResults
            }
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // If the result has no list, the previous filtered rows stay on screen.
                if (filterResults.values != null) {
                    mFilteredList = filterResults.values as ArrayList<BranchItem>
                }
                Timber.v("Publish Result : " + mFilteredList!!.size)
                // Redraws all rows, because the new subset can differ in both size and content.
                notifyDataSetChanged()
            }
        }
    }


    init {
        Timber.v("Trace char : " + mArrayList?.size)
        Timber.v("Trace char : Before loop" + mArrayList?.getOrNull(2)?.name)
        // Until the first filter call, all items are shown.
        mFilteredList = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TenantViewHolder {
        return TenantViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_tenant,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TenantViewHolder, position: Int) {
        // The position is an index into the filtered list, matching the count from getItemCount.
        val item = mFilteredList!![position]
        holder.bind(item, listener)
    }

    /**
     * Reports zero rows when there is no filtered list.
     */
    override fun getItemCount(): Int = mFilteredList?.size ?: 0
}
