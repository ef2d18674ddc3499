/*
 * Presents a list of strings in a spinner. For each row it inflates the given resource and writes
 * that position's string into the row's R.id.title TextView.
 */
package com.dorlario.mysogo.view.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R

/**
 * context must be non-null, because the superclass call unwraps it with !!.
 */
class SpinnerAdapter(
	context: Context?,
	val resource: Int,
	val listItem: List<String>
) : ArrayAdapter<String>(context!!, resource, 0, listItem) {

	var inflater: LayoutInflater = LayoutInflater.from(context)

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val view: View = inflater.inflate(resource, parent, false)
		val title: TextView = view.findViewById(R.id.title)
		title.text = listItem[position]
		return view
	}

	override fun getCount(): Int {
		return listItem.size
	}
}
