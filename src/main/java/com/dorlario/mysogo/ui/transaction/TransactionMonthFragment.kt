/*
 * Bottom sheet listing a "Month" placeholder followed by the twelve month names from string
 * resources. TransactionMonthAdapter reports a tapped row through this fragment's
 * onClickTransaction. The sheet then closes and forwards the chosen label to the listener's
 * onClickMonth, where TransactionHistoryActivity turns it back into a month number.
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
import com.dorlario.mysogo.data.remote.model.transaction.DataItem
import com.dorlario.mysogo.view.adapter.transaction.TransactionMonthAdapter
import com.dorlario.mysogo.view.listener.TransactionListener

/**
 * The listener is the screen that opened the sheet. This fragment implements TransactionListener
 * only so the adapter can call back into it.
 */
class TransactionMonthFragment(private val listener: TransactionListener) : BottomSheetDialogFragment(), TransactionListener {

    /**
     * Row labels in display order; index 0 is the placeholder and indexes 1 to 12 are January to
     * December.
     */
    lateinit var month: ArrayList<String>

    override fun onClickTransactionHistory(item: DataItem) {
        super.onClickTransactionHistory(item)
    }

    override fun onClickArchive(pos: Int, transId: String) {
        TODO("not implemented")
    }

    override fun onClickUnArchive(pos: Int, transId: String) {
        TODO("not implemented")
    }

    override fun onClickHeader(pos: Int) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        month = ArrayList()
        // The literal "Month" must match the check in TransactionHistoryActivity.onClickMonth,
        // which clears the month filter for it.
        month.add("Month")
        // These labels must come from the same resources the activity compares against, or the
        // selection will not map to a month number.
        month.add(getString(R.string.January))
        month.add(getString(R.string.February))
        month.add(getString(R.string.March))
        month.add(getString(R.string.April))
        month.add(getString(R.string.May))
        month.add(getString(R.string.June))
        month.add(getString(R.string.July))
        month.add(getString(R.string.August))
        month.add(getString(R.string.September))
        month.add(getString(R.string.October))
        month.add(getString(R.string.November))
        month.add(getString(R.string.December))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

            // The list is ready as soon as the view exists, so the loading text is hidden and the
            // list shown right away.
            requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rv_item).isNestedScrollingEnabled = true
            requireView().findViewById<RecyclerView>(R.id.rv_item).adapter =
                TransactionMonthAdapter(
                    month,
                    this
                )
            requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_item).visibility =
                View.VISIBLE

    }


    /**
     * The adapter reuses this callback for row taps, and only pos is read. For example, pos 3
     * sends the March label to the listener.
     */
    override fun onClickTransaction(pos: Int, transId: String, transReason: String, type: String, status: String) {
       dismiss()
        listener.onClickMonth(month[pos])
    }

    override fun onClickMonth(month: String) {
    }

    override fun onClickYear(year: String) {
    }


}
