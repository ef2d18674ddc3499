/*
 * Feeds a drop-down of text labels with matching icons, pairing listItemsTxt and listItemsFlag by
 * index. The row count follows the text array, so the icon array needs at least as many entries.
 */
package com.dorlario.mysogo.view.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R

class SpinnerFlagAdapter(
	val context: Context,
	var listItemsTxt: Array<String>,
	var listItemsFlag: Array<Int>
) : BaseAdapter() {

	val mInflater: LayoutInflater = LayoutInflater.from(context)

	override fun getView(
		position: Int, convertView: View?, parent: ViewGroup?
	): View {

		val holder: ItemRowHolder
		var row = convertView

		// A row is inflated only when there is none to recycle. Its ItemRowHolder is stored in the
		// tag, so recycled rows skip the findViewById lookups.
		if (row == null) {
			row = mInflater.inflate(R.layout.view_drop_down_menu, parent, false)
			holder = ItemRowHolder(row)
			row.tag = holder

		} else {
			holder = row.tag as ItemRowHolder
		}

		val params = row!!.layoutParams
		// Every row, new or recycled, is set to 100 pixels high.
		params.height = 100
		row.layoutParams = params

		holder.label.text = listItemsTxt[position]
		holder.flag.setImageResource(listItemsFlag[position])
		return row
	}

	override fun getCount(): Int {
		return listItemsTxt.size
	}

	override fun getItem(position: Int): Any? {
		return null
	}

	override fun getItemId(position: Int): Long {
		return 0
	}

	private class ItemRowHolder(row: View?) {
		val label: TextView = row?.findViewById<View>(R.id.txtDropDownLabel) as TextView
		val flag: ImageView = row?.findViewById<View>(R.id.imgDropDownMenuIcon) as ImageView
	}

}
