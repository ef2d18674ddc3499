/*
 * Backs a spinner with a fixed list of strings. getView draws the closed spinner and
 * getDropDownView draws each open-list row, both from one layout resource that has a TextView with
 * id title. A "Choose Race" entry shows in the closed spinner but is squeezed to zero height in
 * the drop-down.
 */
package com.dorlario.mysogo.view.adapter.race_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R

/**
 * The context is force-unwrapped, so passing null throws a NullPointerException when the adapter
 * is built.
 */
class RaceSpinnerAdapter(context: Context?, val resource: Int, val listItem: List<String>) :
    ArrayAdapter<String>(
        context!!,
        resource,
        0,
        listItem
    ){
    /**
     * Built once from the context in init and reused by both view methods.
     */
    var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new view is inflated on every call rather than taking convertView, so no text from an
        // earlier row carries over.
        val view = inflater.inflate(resource, parent, false)
        view.findViewById<TextView>(R.id.title).text = listItem[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val race = listItem[position]
        val view = inflater.inflate(resource, parent, false)
        val raceName = view.findViewById<TextView>(R.id.title)
        // The placeholder entry is collapsed in the drop-down list
        if(race != "Choose Race"){
            raceName.visibility = View.VISIBLE
            raceName.text = race
        }
        else{
            raceName.height = 0
        }
        return view
    }

    override fun getCount(): Int {
        return listItem.size
    }

}
