/*
 * Supplies the rows of a gender spinner from a list of strings, inflating the given layout and
 * writing each string into its title TextView. The closed spinner shows any entry as is, while the
 * drop-down list collapses the placeholder entry to zero height.
 */
package com.dorlario.mysogo.view.adapter.gender_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R

/**
 * A null context makes the !! throw NullPointerException before the adapter exists.
 */
class GenderSpinnerAdapter(context: Context?, val resource: Int, val listItem: List<String>) : ArrayAdapter<String>(context!!, resource, 0, listItem) {

    var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so a fresh view is inflated on every call.
        val view = inflater.inflate(resource, parent, false)
        view.findViewById<TextView>(R.id.title).text = listItem[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(resource, parent, false)
        val textView: TextView = view.findViewById<TextView>(R.id.title)
        val data = listItem[position]
        // The placeholder entry is collapsed in the drop-down list
        if (data != "Choose Gender") {
            textView.visibility = View.VISIBLE
            textView.text = data
        } else {
            // The row stays in the list at zero height, so drop-down positions still match
            // listItem indices.
            textView.height = 0
        }
        return view
    }

    override fun getCount(): Int {
        // This is the same list handed to ArrayAdapter, so both agree on the count.
        return listItem.size
    }
}
