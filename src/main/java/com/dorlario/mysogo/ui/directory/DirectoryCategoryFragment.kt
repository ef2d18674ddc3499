/*
 * Bottom sheet that lists directory categories passed in through its constructor. It registers
 * itself, not the outer listener, as the adapter's listener, so a tap dismisses the sheet and then
 * forwards the position to the outer DirectoryListener. Only the category callback is forwarded;
 * the other listener methods do nothing.
 */
package com.dorlario.mysogo.ui.directory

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
import com.dorlario.mysogo.data.remote.model.directory.category.ResultItem
import com.dorlario.mysogo.view.adapter.directory.DirectoryCategoryAdapter
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryCategoryFragment(
    private var category: List<ResultItem>,
    private var listener: DirectoryListener
) : BottomSheetDialogFragment(), DirectoryListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The data arrives with the constructor, so the shared layout's loading label is hidden
        // and the list is shown at once.
        requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_item).visibility = View.VISIBLE

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(context)
        // Lets the list take part in the bottom sheet's nested scrolling, so dragging the list can
        // also move the sheet.
        requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = true

        // Passing this routes each tap through onClickDirectoryCategory below before it reaches
        // the outer listener.
        val adapter = DirectoryCategoryAdapter(category, this)
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = adapter

    }

    /**
     * Closes the sheet, then hands on the position unchanged; pos indexes category as the adapter
     * reported it.
     */
    override fun onClickDirectoryCategory(pos: Int) {
        dismiss()
        listener.onClickDirectoryCategory(pos)
    }

    /**
     * These callbacks belong to other directory screens, so this sheet ignores them.
     */
    override fun onClickDirectory(pos: Int) {}
    override fun onSortDirectoryFloor(floor: String) {}
    override fun onClickDirectoryFloor(pos: Int) {}
}
