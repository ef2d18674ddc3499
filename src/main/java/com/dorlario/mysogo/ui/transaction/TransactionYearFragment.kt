/*
 * Shows a bottom sheet listing the current calendar year and the two years before it, and reports
 * the year the user taps to the listener given in the constructor. onCreate builds the list once,
 * and onViewCreated hands it to TransactionYearAdapter. The fragment passes itself as the
 * adapter's listener, so a row tap arrives in onClickTransaction, which closes the sheet and then
 * forwards the chosen year.
 */
package com.dorlario.mysogo.ui.transaction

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
import com.dorlario.mysogo.view.adapter.transaction.TransactionYearAdapter
import com.dorlario.mysogo.view.listener.TransactionListener
import java.util.Calendar

class TransactionYearFragment(private val listener: TransactionListener) : BottomSheetDialogFragment(), TransactionListener {
    /**
     * Year strings, newest first. onCreate fills this list, so it must run before onViewCreated or
     * onClickTransaction reads it.
     */
    lateinit var year: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val cal = Calendar.getInstance()
        var currentYear = cal.get(Calendar.YEAR)
        year = ArrayList()
        // Stops after three entries. With a current year of Y, the list becomes "Y", "Y-1", "Y-2"
        // as strings.
        while (year.size < 3) {
            year.add(currentYear.toString())
            currentYear--
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = true
        val transactionYearAdapter = TransactionYearAdapter(year, this)
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = transactionYearAdapter
        // The list is built locally and is already complete, so the loading text is hidden and the
        // list is shown at once.
        requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_item).visibility = View.VISIBLE
    }

    /**
     * Only pos is used. It indexes year, so position 0 gives the current year.
     */
    override fun onClickTransaction(pos: Int, transId: String, transReason: String, type: String, status: String) {
        dismiss()
        listener.onClickYear(year[pos])
    }

    /**
     * These callbacks are required by TransactionListener but have no effect in this sheet.
     */
    override fun onClickMonth(month: String) {

    }

    override fun onClickYear(year: String) {

    }

    override fun onClickArchive(pos: Int, transId: String) {

    }

    override fun onClickUnArchive(pos: Int, transId: String) {

    }

    override fun onClickHeader(pos: Int) {
    }
}
