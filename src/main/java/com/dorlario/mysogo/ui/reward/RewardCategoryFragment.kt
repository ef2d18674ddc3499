/*
 * Shows reward categories in a bottom sheet, with the current choice passed to the adapter as
 * currentSelected. When a row is tapped, the sheet closes itself and sends the tapped position to
 * the listener it was given.
 */
package com.dorlario.mysogo.ui.reward

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.category.RewardCategory
import com.dorlario.mysogo.view.adapter.reward.RewardCategoryAdapter
import com.dorlario.mysogo.view.listener.RewardListener

import kotlinx.android.synthetic.main.bottom_sheet.*

class RewardCategoryFragment(private val category: List<RewardCategory> = emptyList(), private val listner: RewardListener? = null, private val currentSelected: Int = 0) : BottomSheetDialogFragment(),
    RewardListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is already in hand when the sheet opens, so the loading label in the
        // bottom_sheet layout is hidden and the list is shown at once.
        tv_loading.visibility = View.GONE
        rv_item.visibility = View.VISIBLE
        iv_close.setOnClickListener { dismiss() }

        // The adapter gets this fragment as its listener, so a row tap comes back through
        // onClickCategory below.
        val adapter = RewardCategoryAdapter(category, currentSelected, this)
        rv_item.layoutManager = LinearLayoutManager(context)
        rv_item.isNestedScrollingEnabled = true
        rv_item.adapter = adapter
    }

    override fun onClickReward(pos: Int, imageView: ImageView, imageUrl: Bitmap) {

    }

    override fun onClickCategory(pos: Int) {
        // The sheet is dismissed before the parent is told. When no listener was passed, the tap
        // only closes the sheet.
        dismiss()
        listner?.onClickCategory(pos)
    }

}
