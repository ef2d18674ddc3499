/*
 * Fills a receipt spinner from a list of strings and routes each row's tap to a
 * ReceiptSpinnerListener. It picks the manual-entry or the item callback from the row text and the
 * activity's isSpinnerOpen flag.
 */
package com.dorlario.mysogo.view.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.ui.scan.detail.ScanDetailActivity
import com.dorlario.mysogo.view.listener.ReceiptSpinnerListener

/**
 * context must be non-null, because the superclass call unwraps it with !!.
 */
class ReceiptSpinnerAdapter(
        private val context: ScanDetailActivity?,
        val resource: Int,
        private val listItem: List<String>,
        val listener: ReceiptSpinnerListener
) : ArrayAdapter<String>(context!!, resource, 0, listItem) {

    var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = inflater.inflate(resource, parent, false)
        val title: TextView = view.findViewById(android.R.id.text1)
        var item = listItem[position]
        title.text = item

        Log.d("CLICK_STATUS = ", context?.isSpinnerOpen!!.toString())
        title.setOnClickListener {
            // A list holding only "Type Manually" always goes to manual entry, whether the spinner
            // is open or closed.
            if (item == "Type Manually" && listItem.size == 1) {
                listener.onTypeReceiptClicked()
            } else {
                // While the spinner is open, the first entry decides which action runs
                if (context?.isSpinnerOpen!!) {
                    // This overwrites the captured item, so later taps on this row see the first
                    // entry's text.
                    item = listItem[0]
                    if (item.contains("Manually")) listener.onTypeReceiptClicked()
                    else listener.onSpinnerItemClicked()
                } else {
                    // While the spinner is closed, every tap outside the single-entry case counts
                    // as an item pick.
                    listener.onSpinnerItemClicked()
                }
            }
        }

        return view
    }

    override fun getCount(): Int {
        return listItem.size
    }

    fun getContext_2(): ScanDetailActivity? {
        return context
    }
}
