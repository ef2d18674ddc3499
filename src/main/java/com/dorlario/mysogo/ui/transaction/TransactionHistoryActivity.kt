/*
 * Shows a customer's transactions for one merchant, filtered by month, year and an archived/active
 * flag, grouped under month headers in a RecyclerView. Each filter change (month sheet, year
 * sheet, overflow menu, archive or unarchive result) writes monthSelected, yearSelected or archive
 * and then asks the presenter for a fresh list with all three values. The presenter answers
 * through transactionAPIResponse, which stores the result in items and rebuilds the adapter. Row
 * taps look their data up in items at headerSelected, so onClickHeader must have recorded the
 * right section first.
 */
package com.dorlario.mysogo.ui.transaction

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.transaction.DataItem
import com.dorlario.mysogo.data.remote.model.transaction.TransactionDetailResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionHeader
import com.dorlario.mysogo.data.remote.model.transaction.TransactionItem
import com.dorlario.mysogo.data.remote.model.transaction.TransactionResponse
import com.dorlario.mysogo.data.remote.model.transaction.getTransactionHistory
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.transaction_history.TransactionHistoryAdapter
import com.dorlario.mysogo.view.listener.TransactionListener
import java.text.SimpleDateFormat
import java.util.Calendar

class TransactionHistoryActivity : BaseActivityMVP<TransactionPresenter>(), TransactionView,
    TransactionListener,
    View.OnClickListener {

    lateinit var toolbarNav: Toolbar
    /**
     * Month groups from the latest response; it is only assigned in transactionAPIResponse, so any
     * handler that reads it before the first response arrives fails.
     */
    lateinit var items: List<TransactionItem>
    lateinit var transactionHistory: ArrayList<TransactionHeader>
    /**
     * Index into items of the header last reported by onClickHeader; it starts at 0 and is not
     * reset when a new list loads.
     */
    private var headerSelected = 0
    lateinit var child: ArrayList<DataItem>
    /**
     * Month number sent to the API, "1" to "12", or "" when the "Month" placeholder is chosen.
     */
    private var point: String =""
    private var monthSelected: String = ""
    private var yearSelected: String = ""
    /**
     * True while archived transactions are listed. It picks which overflow menu entry is visible
     * and is stamped onto every loaded row.
     */
    private var archive: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_transaction_history
    }

    override fun showError(i: Int) {
        super<TransactionView>.showError(i)
    }

    /**
     * On a status of "success" (any letter case), reloads the list with the current filters so the
     * archived row leaves the view. Any other status leaves the list unchanged.
     */
    override fun archiveTransactionResponse(commonResponse: CommonResponse) {
        if (commonResponse.status.equals("success", true)) {
            presenter.getTransaction(
                mPreference.getString("customer_id")!!, mPreference.getString("merchant_id")!!,
                monthSelected, yearSelected, archive
            )
        }
    }

    override fun releasePointsResponse(commonResponse: CommonResponse) {
    }

    /**
     * On a status of "success" (any letter case), reloads with the current filters, as
     * archiveTransactionResponse does.
     */
    override fun unarchiveTransactionResponse(commonResponse: CommonResponse) {
        if (commonResponse.status.equals("success", true)) {
            presenter.getTransaction(
                mPreference.getString("customer_id")!!, mPreference.getString("merchant_id")!!,
                monthSelected, yearSelected, archive
            )
        }
    }

    override fun onClickArchive(pos: Int, transId: String) {
        items[headerSelected].data?.get(pos)!!
        presenter.archiveTransaction(transId)
    }

    override fun onClickUnArchive(pos: Int, transId: String) {
        items[headerSelected].data?.get(pos)!!
        presenter.unarchiveTransaction(transId)
    }

    /**
     * Each of onClickMonth and onClickYear starts a request, so opening the screen sends two
     * getTransaction calls. The first uses the current month and an empty month is not involved,
     * because yearSelected is set beforehand.
     */
    override fun afterViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_more_option).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_month).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_year).setOnClickListener(this)

        // Set before onClickMonth so that its request already carries the current year.
        yearSelected =  Calendar.getInstance().get(Calendar.YEAR).toString()
        // The month name uses the default locale. It only maps to a number if it equals one of the
        // R.string month resources; otherwise monthSelected keeps its earlier value, "" on first
        // load.
        val month_date = SimpleDateFormat("MMMM")
        val cal: Calendar = Calendar.getInstance()
        val monthName: String = month_date.format(cal.getTime())
        onClickMonth(monthName)
        val year_date = SimpleDateFormat("yyyy")
        val year: String = year_date.format(cal.getTime())
        onClickYear(year)


    }

    override fun instantiatePresenter(): TransactionPresenter {
        return TransactionPresenter(this)
    }

    /**
     * Each branch tells views apart by comparing identity with a fresh findViewById lookup.
     */
    override fun onClick(p0: View) {
        if (p0 == findViewById<ImageView>(R.id.iv_back)) {
            finish ()
        } else if (p0 == findViewById<ImageView>(R.id.iv_more_option)){
            val popupMenu = PopupMenu(this,p0)
            popupMenu.menuInflater.inflate(R.menu.transaction_history_menu,popupMenu.menu)
            val menuItem = popupMenu.menu
            val item = menuItem.findItem(R.id.menu_archive)
            val itemUnarchive = menuItem.findItem(R.id.menu_unarchive)
            // Only one of the two entries is shown: "archive" switches to the archived list, and
            // "unarchive" switches back to the active one.
            if (archive) {
                item.isVisible = false
                itemUnarchive.isVisible = true
            }else {
                item.isVisible = true
                itemUnarchive.isVisible = false
            }
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {

                    R.id.menu_archive -> {
                        // Choosing the entry only switches the view to archived transactions and
                        // reloads it; no transaction is archived here.
                        archive = true
                        presenter.getTransaction(
                            mPreference.getString("customer_id")!!, mPreference.getString("merchant_id")!!,
                            monthSelected, yearSelected, archive
                        )
                    }

                    R.id.menu_unarchive -> {
                        archive = false
                        presenter.getTransaction(
                            mPreference.getString("customer_id")!!, mPreference.getString("merchant_id")!!,
                            monthSelected, yearSelected, archive
                        )

                    }

                }

                true
            }
            popupMenu.show()
        } else if (p0 == findViewById<TextView>(R.id.tv_month)){
           // The sheet calls back onClickMonth on this activity with the chosen label.
           val monthChoice = TransactionMonthFragment(this)
            monthChoice.show(this.supportFragmentManager,monthChoice.tag)
        } else if (p0 == findViewById<TextView>(R.id.tv_year)) {
            val yearChoice = TransactionYearFragment(this)
            yearChoice.show(this.supportFragmentManager,yearChoice.tag)
        }

    }

    /**
     * Maps the label back to a month number by comparing it with the same string resources the
     * month sheet lists. For example, the March resource gives "3" and "Month" gives "". A label
     * matching none of them keeps the previous value. It always reloads afterwards.
     */
    override fun onClickMonth(month: String) {
        findViewById<TextView>(R.id.tv_month).setText(month)
        if (month == "Month") {
            monthSelected = ""
        } else if (month == getString(R.string.January)){
            monthSelected = "1"
        } else if (month == getString(R.string.February)) {
            monthSelected = "2"
        } else if (month == getString(R.string.March)) {
            monthSelected = "3"
        } else if (month == getString(R.string.April)) {
            monthSelected = "4"
        } else if (month == getString(R.string.May)) {
            monthSelected = "5"
        } else if (month == getString(R.string.June)) {
            monthSelected = "6"
        } else if (month == getString(R.string.July)){
            monthSelected = "7"
        } else if (month == getString(R.string.August)){
            monthSelected = "8"
        } else if (month == getString(R.string.September)) {
            monthSelected = "9"
        } else if (month == getString(R.string.October)) {
            monthSelected = "10"
        } else if (month == getString(R.string.November)) {
            monthSelected = "11"
        } else if (month == getString(R.string.December)) {
            monthSelected = "12"
        }
        presenter.getTransaction(
            mPreference.getString("customer_id")!!, mPreference.getString("merchant_id")!!,
            monthSelected, yearSelected, archive
        )
    }

    /**
     * A label of "Year" (any letter case) is replaced with the current calendar year, so the year
     * filter is never blank. Both branches then reload with identical arguments.
     */
    override fun onClickYear(year: String) {
        findViewById<TextView>(R.id.tv_year).setText(year)
        yearSelected = year
        if (year.equals("Year",true)){
            yearSelected =  Calendar.getInstance().get(Calendar.YEAR).toString()
            presenter.getTransaction(
                mPreference.getString("customer_id")!!,mPreference.getString("merchant_id")!!,
                monthSelected,yearSelected, archive
            )
        } else {

            presenter.getTransaction(
                mPreference.getString("customer_id")!!, mPreference.getString("merchant_id")!!,
                monthSelected, yearSelected, archive
            )
        }
    }

    /**
     * The result must be non-null and every group's data list and each of its entries must be
     * non-null, or the !! operators throw.
     */
    override fun transactionAPIResponse(transactionResponse: TransactionResponse) {
       items = transactionResponse.result!!
        // Every row is marked with the current archive flag, which lets row views show archive or
        // unarchive for the list being viewed.
        for (item in items){
            for (data in item.data!!.indices){
                item.data!![data]!!.archived = archive
            }
        }
        findViewById<RecyclerView>(R.id.rv_transaction).layoutManager = LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rv_transaction).adapter = TransactionHistoryAdapter(
            getTransactionHistory(transactionResponse), this
        )
        findViewById<RecyclerView>(R.id.rv_transaction).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_transaction).isNestedScrollingEnabled = false
        // setHeaderChild yields one header per month group, so the empty state appears only when
        // the response has no groups at all. A group whose data list is empty still counts.
        if (setHeaderChild().size == 0) {
            findViewById<TextView>(R.id.tv_no_transactions).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_transaction).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_no_transactions).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_transaction).visibility = View.VISIBLE
            // Runs 200 ms later, after the new adapter is attached, so the list opens at its first
            // row. Handler() binds to the calling thread's looper.
            Handler().postDelayed({
                findViewById<RecyclerView>(R.id.rv_transaction).scrollToPosition(0)
            }, 200)
        }
    }

    override fun transactionDetailResponse(transactionDetailResponse: TransactionDetailResponse) {

    }

    /**
     * Records which month section later row callbacks refer to. Row positions passed to
     * onClickArchive, onClickUnArchive and onClickTransaction are indexes inside that section.
     */
    override fun onClickHeader(pos: Int) {
        headerSelected = pos
    }

    override fun onClickTransactionHistory(data: DataItem) {
        super.onClickTransactionHistory(data)
        val date = data.date ?: ""
        val transId = data.id ?: ""
        val reason = data.reason ?: ""
        val type = data.type ?: ""
        val status = data.status ?: ""
        val name = data.points_label ?: ""
        TransactionDetailActivity.startTransactionDetailActivity(this,
            date,transId,reason,type,status,"", name)
    }

    /**
     * Only pos is used. The item is read from items[headerSelected], and the local vals shadow the
     * transId, type and status parameters. For example, pos 2 with headerSelected 1 opens the
     * third row of the second month group.
     */
    override fun onClickTransaction(pos: Int, transId: String, transReason: String, type: String, status: String) {
        val item = items[headerSelected].data!![pos]!!
        val date = item.date ?: ""
        val transId = item.id ?: ""
        val reason = item.reason ?: ""
        val type = item.type ?: ""
        val status = item.status ?: ""
        val name = item.name ?: ""
       val points = item.points ?: ""
        // Logged under the tag "MC_".
        Log.d("MC_",transId + " for transaction")
        TransactionDetailActivity.startTransactionDetailActivity(this,
            date,transId,reason,type,status,name,points)
    }


    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this,error)
    }

    override fun showTimedOutError() {
       ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
       showProgressDialog()
    }

    override fun hideLoading() {
       hideProgressDialog()
    }




    /**
     * Copies items into TransactionHeader objects, one per group, in response order. Each header
     * takes the group's month label and a new list of its non-null rows. It also replaces the
     * transactionHistory and child fields on each call.
     */
    private fun setHeaderChild(): ArrayList<TransactionHeader> {
        transactionHistory = ArrayList()
        for (x in 0 until items.size) {
            child = ArrayList()
            for (y in 0 until items[x].data!!.size) {
                child.add(items[x].data!![y]!!)
            }
            val headerClass = TransactionHeader()
            headerClass.header = items[x].month!!
            headerClass.dataItem = child
            transactionHistory.add(headerClass)
        }
        return transactionHistory
    }

    override fun onBackPressed() {
        finish()
    }

}
