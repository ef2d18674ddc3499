/*
 * Bottom sheet that lists floors, with an "All" entry placed at the top. A tap closes the sheet
 * and passes the chosen floor's id, as a string, to the outer listener's onSortDirectoryFloor. The
 * fragment serves as the adapter's listener, so positions reported by the adapter index the list
 * that includes the added entry.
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
import com.dorlario.mysogo.data.remote.model.directory.floor.Floor
import com.dorlario.mysogo.view.adapter.directory.DirectoryFloorAdapter
import com.dorlario.mysogo.view.listener.DirectoryListener

class DirectoryFloorFragment(
    private var floor: ArrayList<Floor>,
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


        requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_item).visibility = View.VISIBLE

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // Puts an "All" entry with id -1 at index 0 unless one is already first, so reopening with
        // the same list adds no duplicate.
        if(floor.isNotEmpty() && floor[0].floorName != "All") {
            // The -1 id is what a tap on this entry sends: choosing "All" calls
            // onSortDirectoryFloor("-1").
            val item = Floor("All", -1)
            // This changes the ArrayList held by whoever built the fragment, so that caller sees
            // the "All" entry too. An empty list gets no entry and stays empty.
            floor.add(0, item)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = true

        val adapter = DirectoryFloorAdapter(floor, this)
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = adapter

    }

    override fun onClickDirectoryFloor(pos: Int) {
        dismiss()
        // With "All" added, pos 0 sends "-1" and pos 1 sends the first real floor's id.
        listener.onSortDirectoryFloor(floor[pos].floorId.toString())
    }

    /**
     * These callbacks belong to other directory screens, so this sheet ignores them.
     */
    override fun onClickDirectory(pos: Int) {}
    override fun onClickDirectoryCategory(pos: Int) {}
    override fun onSortDirectoryFloor(floor: String) {}
}
