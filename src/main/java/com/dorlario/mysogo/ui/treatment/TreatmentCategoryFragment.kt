/*
 * Shows a bottom sheet with the category list it was given and reports a category tap back to the
 * listener it received. It acts as the options adapter's listener itself, so taps first reach this
 * sheet, which closes and then forwards the position unchanged. Treatment taps are ignored here.
 */
package com.dorlario.mysogo.ui.treatment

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
import com.dorlario.mysogo.data.remote.model.treatment.CategoriesItem
import com.dorlario.mysogo.view.adapter.treatment.TreatmentOptionsAdapter
import com.dorlario.mysogo.view.listener.TreatmentListener

class TreatmentCategoryFragment(
    private val treatment: ArrayList<CategoriesItem>,
    private val listener: TreatmentListener
) : BottomSheetDialogFragment(), TreatmentListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The categories arrive through the constructor, so the loading text is hidden and the
        // list is shown as soon as the view exists.
        requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_item).visibility = View.VISIBLE

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = true
        // Passing this sheet instead of the outer listener lets it dismiss itself before the
        // caller reacts.
        val childFragAdapter = TreatmentOptionsAdapter(treatment, this)
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = childFragAdapter
    }

    override fun onClickTreatmentCategory(pos: Int) {
        // The sheet is dismissed first, so the caller's handler runs while the sheet is already
        // closing.
        dismiss()
        listener.onClickTreatmentCategory(pos)
    }

    override fun onClickTreatment(pos: Int) {
        //dummy listener
    }

}
