/*
 * Spinner adapter for a list of state names. It inflates the given layout and writes each name
 * into its R.id.title TextView. The closed spinner shows the chosen entry normally, while the
 * dropdown draws the placeholder row with zero height.
 */
package com.dorlario.mysogo.view.adapter.state_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R

class StateSpinnerAdapter(context: Context?, val resource: Int, val listItem: List<String>) :
    ArrayAdapter<String>(context!!, resource, 0, listItem) {
    var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so a new view is inflated on every call.
        val view = inflater.inflate(resource, parent, false)
        view.findViewById<TextView>(R.id.title).setText(listItem[position])
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(resource, parent, false)
        val title = view.findViewById<TextView>(R.id.title)
        val item: String = listItem[position]

        // The placeholder entry is collapsed so it cannot be picked from the dropdown
        if (item != "Select State") {
            title.visibility = View.VISIBLE
            title.text = item
        } else {
            title.height = 0
        }
        return view
    }

    override fun getCount(): Int = listItem.size
}
