/*
 * Adapts a list of DirectoryItem for an adapter view, showing each item's title. Rows are
 * recycled, and a small holder is kept in each view's tag to cache the title TextView. The
 * adapter's filter turns the typed text into a one-element result. Publishing stores that result
 * in resultList and notifies observers, or invalidates the data when there is no result.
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
import com.dorlario.mysogo.data.remote.model.directory.DirectoryItem

class DirectorySearchAdapter(
    items: ArrayList<DirectoryItem>,
    ctx: Context
) : ArrayAdapter<DirectoryItem>(ctx, R.layout.spinner_arrow_down_black_with_padding, items), Filterable {
    private var resultList = mutableListOf<DirectoryItem>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView
        val holder: AutoLocationItemViewHolder?
        if (view == null) {
            val vi = LayoutInflater.from(context)
            view = vi.inflate(R.layout.item_directory, parent, false)
            holder = AutoLocationItemViewHolder()
            holder.name = view!!.findViewById<View>(R.id.title) as TextView
        } else {
            holder = view.tag as AutoLocationItemViewHolder
        }

        // getItem reads from the list handed to ArrayAdapter, not from resultList.
        val data: DirectoryItem? = getItem(position)
        holder.name!!.text = data!!.title
        // Setting the tag here lets a freshly inflated view carry its holder into later reuse.
        view.tag = holder
        return view!!
    }

    /**
     * Empties only resultList; the items held by ArrayAdapter are left as they were.
     */
    fun clearList(){
        resultList.clear()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val filterResults = Filter.FilterResults()
                // A null constraint leaves the results empty with count 0, so publishResults
                // invalidates.
                if (constraint != null) {
                    val testData = arrayListOf<String>(constraint.toString())
                    filterResults.values = testData
                    filterResults.count = testData.size
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                if (results != null && results.count > 0) {
                    resultList = results.values as ArrayList<DirectoryItem>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    /**
     * Caches the title view so recycled rows skip findViewById.
     */
    private class AutoLocationItemViewHolder {
        var name: TextView? = null
    }
}
