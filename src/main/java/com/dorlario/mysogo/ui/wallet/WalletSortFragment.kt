/*
 * Bottom sheet that lists four wallet filters and reports the chosen index. It implements
 * WalletListener itself so that WalletSortAdapter calls back into it. onClickSort then closes the
 * sheet and forwards the index to the listener given by the caller.
 */
package com.dorlario.mysogo.ui.wallet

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
import com.dorlario.mysogo.view.adapter.wallet.WalletSortAdapter
import com.dorlario.mysogo.view.listener.WalletListener

class WalletSortFragment(private var currentSelected: Int, private val listener: WalletListener): BottomSheetDialogFragment(), WalletListener {
    /**
     * Filled in onCreate, which the fragment lifecycle runs before onViewCreated reads it. The
     * list order fixes the indices: 0 All, 1 Available, 2 Used, 3 Expired.
     */
    lateinit var sort: ArrayList<String>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sort = ArrayList()
        sort.add("All")
        sort.add("Available")
        sort.add("Used")
        sort.add("Expired")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = true
        val adapter = WalletSortAdapter(sort, currentSelected, this)
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = adapter
        // Once the adapter is attached, the loading text is hidden and the list is shown.
        requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_item).visibility = View.VISIBLE

    }

    override fun onClickSort(pos: Int) {
        // The sheet is dismissed before the caller reacts to the chosen index.
        dismiss()
        listener.onClickSort(pos)
    }

    override fun onClickWallet(pos: Int) {

    }
}
