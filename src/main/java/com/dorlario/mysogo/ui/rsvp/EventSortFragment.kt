/*
 * Shows a bottom sheet for choosing how events are sorted, with the two options "All" and
 * "Latest". The list is built in onCreate, and in onViewCreated it goes to an RSVPSortAdapter
 * together with the currently selected index. The fragment passes itself to the adapter as the
 * EventListener, so a pick calls onClickSort here. That closes the sheet and forwards the category
 * to the listener given by the caller.
 */
package com.dorlario.mysogo.ui.rsvp

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.adapter.rsvp.RSVPSortAdapter
import com.dorlario.mysogo.view.listener.EventListener

/**
 * currentSelected is passed to the adapter as the selection to show, and listener is the outer
 * receiver of the chosen sort; both default when the fragment is built with no arguments.
 */
class EventSortFragment(
    private var currentSelected: Int = 0,
    private val listener: EventListener? = null) : BottomSheetDialogFragment(),
    EventListener {

    /**
     * Filled in onCreate, which runs before onViewCreated reads it; reading it any earlier throws
     * because it is lateinit.
     */
    lateinit var sort: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new list is built on each onCreate, so the two options never pile up when the fragment
        // is created again.
        sort = ArrayList()
        sort.add("All")
        sort.add("Latest")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottom_sheet,
            container,
            false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss() }
        requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = true
        val adapter = RSVPSortAdapter(sort,currentSelected,this)
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = adapter
        // The options come from a local list with nothing to load, so the loading text is hidden
        // and the list is shown at once.
        requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_item).visibility = View.VISIBLE
    }

    /**
     * Intentionally empty: this sheet only handles sort choices, so event clicks are ignored.
     */
    override fun onClickEvent(
        pos: Int,
        imageView: RoundRectCornerImageView,
        imageUrl: Bitmap
    ) {
    }

    /**
     * With no listener set, a pick only closes the sheet.
     */
    override fun onClickSort(category: Int) {
        dismiss()
        listener?.onClickSort(category)
    }
}
