/*
 * Shows the details of one transaction and lets the member release pending points after a password
 * check. afterViews reads the intent extras and may swap in the receipt layout. It then asks the
 * presenter for the detail and wires the back and release buttons. The presenter answers through
 * transactionDetailResponse, which fills either a receipt view (when the response has products) or
 * a plain summary, and saves the receipt number to preferences. A confirmed release sends that
 * saved number to presenter.releasePoints, so the detail must load first; on success,
 * releasePointsResponse reopens this screen with the same extras and finishes the current one.
 */
package com.dorlario.mysogo.ui.transaction

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionDetailResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.transaction.setPassword.SetPasswordActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.transactions.DisplayBitmap
import com.dorlario.mysogo.view.adapter.transaction.TransactionProductAdapter
import kotlinx.android.synthetic.main.activity_transaction_detail_new.*
import kotlinx.android.synthetic.main.dialog_enter_password.view.*
import kotlinx.android.synthetic.main.dialog_release_points.view.*
import kotlinx.android.synthetic.main.dialog_simple_with_title.view.*
import java.util.Locale

class TransactionDetailActivity : BaseActivityMVP<TransactionPresenter>(), TransactionView, View.OnClickListener {

    /**
     * Assigned at the start of afterViews; the click handlers and transactionDetailResponse both
     * read and write preferences through it, so nothing may use it before afterViews runs.
     */
    lateinit var appPrefence: AppPreference
    private var rejected: Boolean = false
    private var transId = ""
    private var type = ""
    private var status = ""
    private var image = ""
    private var appeal = ""
    private var reason = ""
    private var title = ""
    private var points = ""
    private var date = ""
    /**
     * Read once in afterViews and not refreshed afterwards. It decides whether the release flow
     * asks for the password or sends the member to SetPasswordActivity.
     */
    private var hasPassword = true
    override fun instantiatePresenter() = TransactionPresenter(this)
    override fun getLayoutId(): Int {
        return R.layout.activity_transaction_detail_new
    }
    override fun afterViews() {
        appPrefence = AppPreference.getInstance(this)
        // When the "PASSWORD_SAVED" key was never written, the default true treats the member as
        // already having a password.
        hasPassword = appPrefence.getBoolean("PASSWORD_SAVED", true)
        // Missing "tid" or "date" extras become empty strings, but "type" is required: the !!
        // below throws if the launching intent omits it.
        transId = intent.getStringExtra("tid") ?: ""
        date = intent.getStringExtra("date") ?: ""
        type = intent.getStringExtra("type")!!
        Log.d("MC_","type == "+type)
        // Receipts use their own layout instead of the default one
        if (type.equals("Receipt")||type.equals("Migrated_Receipt")){
            Log.d("MC_","type is "+type)
            // This replaces the layout the base class set up, before any view below is touched.
            // The views wired after this point are therefore looked up in the receipt layout,
            // which has to provide the same ids.
            setContentView(R.layout.activity_transaction_detail_receipt)
        }
        // The request runs through the presenter, and its outcome comes back later through
        // transactionDetailResponse or one of the showError callbacks, not as a return value here.
        presenter.getTransactionDetail(type, transId)
        iv_back.setOnClickListener {
            finish()
        }
        // The release flow has two steps: a confirmation dialog, then either a password dialog or
        // the set-password screen, depending on hasPassword.
        tv_release_points.setOnClickListener {
            val alertDialog = AlertDialog.Builder(this@TransactionDetailActivity)
            val inflater = layoutInflater
            val viewPopup = inflater.inflate(R.layout.dialog_release_points, null)
            alertDialog.setView(viewPopup)
            val dialog = alertDialog.create()
            // The same proceed button serves both messages; its click handler repeats the
            // hasPassword check to choose the next step.
            if(hasPassword)
                viewPopup.tv_main_desc.setText("You are about to proceed with the Point Redemption.\n\nOnce this transaction is proceeded, it cannot be reversed.\n\nWould you like to continue?")
            else
                viewPopup.tv_main_desc.setText("Please set the password for your account before you can proceed with Point Redemption.")
            viewPopup.tv_release_proceed.setOnClickListener {
                if (hasPassword){
                    // The confirmation dialog is dismissed before the password dialog is built.
                    // The inner dialog and viewPopup shadow the outer ones, so the handlers below
                    // refer only to the password dialog.
                    dialog.dismiss()
                    val alertDialog = AlertDialog.Builder(this@TransactionDetailActivity)
                    val inflater = layoutInflater
                    val viewPopup = inflater.inflate(R.layout.dialog_enter_password, null)
                    alertDialog.setView(viewPopup)
                    val dialog = alertDialog.create()
                    viewPopup.tv_submit.setOnClickListener {
                        // The typed text must match exactly, case-sensitively, the string stored
                        // under "pw_str".
                        val password = appPrefence.getString("pw_str")
                        if (viewPopup.et_current_password.text.toString().equals(password)){
                            dialog.dismiss()
                            // The receipt number comes from preferences, where
                            // transactionDetailResponse stored it; if nothing is stored, an empty
                            // string is sent.
                            presenter.releasePoints(appPrefence.getString("RECEIPT_NUMBER") ?: "")
                        }else{
                            // On a mismatch the dialog stays open with an error on the field, and
                            // focus returns to it so the member can retry.
                            viewPopup.et_current_password.error = "Password does not match"
                            AppUtil.requestFocus(viewPopup.et_current_password, this@TransactionDetailActivity)
                        }
                    }
                    dialog.show()
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                }else{
                    // Passes this screen's current date, id, reason, type, status, title and
                    // points on to the set-password screen.
                    SetPasswordActivity.startSetPasswordActivity(this, date, transId, reason, type, status, title, points)
                    dialog.dismiss()
                }



            }
            viewPopup.tv_release_cancel.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
            // Setting cancelability after show() still applies to the live dialog, so back or an
            // outside tap closes it.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)



        }
    }

    override fun onClick(v: View?) {

    }

    override fun onBackPressed() {
        // Behaves like the back icon: it simply finishes this screen.
        finish()
    }

    /**
     * A non-empty products list selects the receipt presentation; a null or empty list falls
     * through to the plain summary in the else branch. Each branch shows or hides rows field by
     * field, hiding a row whenever its value is null or empty.
     */
    override fun transactionDetailResponse(transactionDetailResponse: TransactionDetailResponse) {
        if ((transactionDetailResponse.products != null) && (transactionDetailResponse.products.isNotEmpty())) {
            tv_detail_memberid_value.setText(appPrefence.getString("MEMBER_IDNO"))

            if (transactionDetailResponse.receiptNo != null && transactionDetailResponse.receiptNo!!.isNotEmpty()) {
                cl_detail_id.visibility = View.VISIBLE
                tv_detail_id_value.setText(transactionDetailResponse.receiptNo)
            } else {
                cl_detail_id.visibility = View.GONE
            }
            if (transactionDetailResponse.date != null && transactionDetailResponse.date!!.isNotEmpty()) {
                cl_detail_datetime.visibility = View.VISIBLE
                tv_detail_datetime_value.setText(transactionDetailResponse.date)
            } else {
                cl_detail_datetime.visibility = View.GONE
            }
            if (transactionDetailResponse.points != null && transactionDetailResponse.points.isNotEmpty()) {
                cl_points_status.visibility = View.VISIBLE
                // Colour follows the sign in the points text. For example, "+50" or "FREE 1" is
                // green and "-20" is red, while "50" keeps the layout's default colour.
                if (transactionDetailResponse.points.contains("+") || transactionDetailResponse.points.lowercase().contains("free")
                ) {
                    tv_points_status_title.setTextColor(resources.getColor(R.color.colorGreen))
                    tv_points_status_value.setTextColor(resources.getColor(R.color.colorGreen))
                } else if (transactionDetailResponse.points.contains("-")) {
                    tv_points_status_title.setTextColor(resources.getColor(R.color.colorRed))
                    tv_points_status_value.setTextColor(resources.getColor(R.color.colorRed))

                }
                // The receipt number is stored here and again a few lines down. The second write
                // stores "" when receiptNo is null, so the value read by the release flow is never
                // null.
                appPrefence.putString("RECEIPT_NUMBER", transactionDetailResponse.receiptNo)

                // When pointsRelease is false, the row is labelled "Pending :" and the release
                // button is shown. The check further down runs after this one and sets the
                // button's final visibility.
                if (!transactionDetailResponse.pointsRelease!!) {
                    tv_points_status_title.text = "Pending :"
                    tv_release_points.setVisibility(View.VISIBLE)
                } else
                    tv_release_points.setVisibility(View.GONE)
                appPrefence.putString("RECEIPT_NUMBER", transactionDetailResponse.receiptNo ?: "")
                // A "pending" status, compared case-insensitively, overrides the green or red
                // chosen above with orange.
                if (transactionDetailResponse.status?.contentEquals("pending", true) == true) {
                    tv_points_status_title.setTextColor(resources.getColor(R.color.orange))
                    tv_points_status_value.setTextColor(resources.getColor(R.color.orange))
                }
                tv_points_status_value.text = "${transactionDetailResponse.points}"
                // This is a substring test, so "+0" hides the whole points row, and so would
                // "+05".
                if (transactionDetailResponse.points.contains("+0")){
                    findViewById<ConstraintLayout>(R.id.cl_points_status)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_points_status_value)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_points_status_title)?.visibility = View.GONE
                }
            } else
                cl_points_status.visibility = View.GONE

            // Receipt mode hides the summary-only rows and shows the product section instead.
            cl_detail_title.visibility = View.GONE
            cl_detail_status.visibility = View.GONE
            cl_normal_transaction.visibility = View.GONE
            cl_detail_products.visibility = View.VISIBLE
            Log.d("MC_","its after cl detail is visible")

            val products = transactionDetailResponse.products
            iv_transaction_detail_mall.visibility = View.VISIBLE
            // Glide loads the mall image asynchronously into the view once it arrives.
            Glide.with(this).load(transactionDetailResponse.mall_image).into(iv_transaction_detail_mall)
            ll_transaction_detail_barcode.visibility = View.VISIBLE
            DisplayBitmap.getImageToDisplay(transactionDetailResponse.barcode, iv_transaction_barcode)
            // Because it runs last, this check decides the release button's state: true shows it,
            // while false or null hides it and resets the title to "Points :".
            if (transactionDetailResponse.pointsRelease == true) {
                tv_release_points.setVisibility(View.VISIBLE)
            } else {
                tv_release_points.setVisibility(View.GONE)
                tv_points_status_title.text = "Points :"
            }

            tv_detail_trans_value.setText(transactionDetailResponse.trans)
            tv_detail_staff_value.setText(transactionDetailResponse.staff)
            tv_detail_staff_id_value.setText(transactionDetailResponse.staff_id)
            tv_detail_member_name_value.setText(transactionDetailResponse.custname)
            // Refund rows appear only for refunds; otherwise they keep the visibility the layout
            // gives them.
            if(transactionDetailResponse.isRefund){
                cl_detail_refund.visibility = View.VISIBLE
                tv_detail_refund_value.text = transactionDetailResponse.refundNumber
            }
            // The internal-staff block is shown only when a staff id is present; an empty or null
            // id hides its titles, values and divider together.
            if (transactionDetailResponse.internal_stuff.staffId.isNullOrEmpty()) {
                cl_internal_staff_titles.visibility = View.GONE
                cl_internal_stuff_values.visibility = View.GONE
                desc_divider_internal_staff.visibility = View.GONE
            } else {
                tv_internal_staff_id.text = transactionDetailResponse.internal_stuff.staffId
                tv_internal_staff_name.text = transactionDetailResponse.internal_stuff.staffname
                tv_internal_staff_total_exception.text = transactionDetailResponse.internal_stuff.totalexceptionAmount
                tv_internal_staff_total_privilege.text = transactionDetailResponse.internal_stuff.totalPrivilegeAmount
            }
            // The text is set before the emptiness check, so an empty total_saving leaves the row
            // hidden rather than blank.
            tv_total_savings_value.setText(transactionDetailResponse.total_saving)
            if (transactionDetailResponse.total_saving.isNullOrEmpty()) {
                tv_total_savings_value.visibility = View.GONE
                tv_total_savings_title.visibility = View.GONE
                total_savings_divider.visibility = View.GONE
            }
            tv_number_of_items_value.setText("${transactionDetailResponse.number_of_items}")

            tv_detail_posted_date_value.setText(transactionDetailResponse.posted_date)

            if (transactionDetailResponse.isRefund) {
                tv_detail_return_title.visibility = View.VISIBLE
                return_divider.visibility = View.VISIBLE
            }
            // Each entry adds one inflated row to ll_total. The container is not cleared first, so
            // a second response on the same screen would append duplicate rows; the same holds for
            // ll_tender below.
            if (transactionDetailResponse.total != null && transactionDetailResponse.total.isNotEmpty()) {
                for (total in transactionDetailResponse.total) {
                    var view = LayoutInflater.from(this).inflate(R.layout.item_receipt_total, null)
                    view.findViewById<TextView>(R.id.tv_name).setText(total.name)
                    view.findViewById<TextView>(R.id.tv_price).setText(total.price)
                    ll_total.addView(view)
                }
            }
            if (transactionDetailResponse.tenderType != null && transactionDetailResponse.tenderType.isNotEmpty()) {
                for (tenderType in transactionDetailResponse.tenderType) {
                    var view = LayoutInflater.from(this).inflate(R.layout.item_receipt_tender, null)
                    view.findViewById<TextView>(R.id.tv_name).setText(tenderType.name)
                    view.findViewById<TextView>(R.id.tv_value).setText(tenderType.price)
                    ll_tender.addView(view)
                }
            }
            tv_transaction_barcode.setText(transactionDetailResponse.barcode)
            // cashSpent is shown with an "RM " prefix. For example, "12.50" is shown as "RM
            // 12.50".
            tv_detail_total_value.setText("RM ${transactionDetailResponse.cashSpent}")

            val adapter = TransactionProductAdapter(products)
            rv_detail_products.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rv_detail_products.adapter = adapter
            // Nested scrolling is turned off so the product list scrolls with the surrounding page
            // instead of by itself.
            rv_detail_products.setHasFixedSize(true)
            rv_detail_products.setNestedScrollingEnabled(false)
        } else {
            // Summary mode, used when there are no products; the member-id row is always hidden
            // here.
            cl_member_id.visibility = View.GONE
            if (transactionDetailResponse.receiptNo != null && transactionDetailResponse.receiptNo!!.isNotEmpty()){
                cl_detail_id.visibility = View.VISIBLE
                tv_detail_id_value.setText(transactionDetailResponse.receiptNo)
                // Summary mode aligns the id to the start and the date, below, to the end.
                tv_detail_id_value.setGravity(Gravity.START)
            }else
                cl_detail_id.visibility = View.GONE
            if (transactionDetailResponse.date != null && transactionDetailResponse.date!!.isNotEmpty()){
                cl_detail_datetime.visibility = View.VISIBLE
                tv_detail_datetime_value.setText(transactionDetailResponse.date)
                tv_detail_datetime_value.setGravity(Gravity.END)
            }
            else
                cl_detail_datetime.visibility = View.GONE
            if (transactionDetailResponse.name != null && transactionDetailResponse.name!!.isNotEmpty()){
                cl_detail_title.visibility = View.VISIBLE
                tv_detail_title_value.setText(transactionDetailResponse.name)
            }else
                cl_detail_title.visibility = View.GONE
            if (transactionDetailResponse.status.isNullOrEmpty())
                cl_detail_status.visibility = View.GONE
            else{
                cl_detail_status.visibility = View.VISIBLE
                tv_detail_status_value.setText(transactionDetailResponse.status)
            }
            if (transactionDetailResponse.points != null && transactionDetailResponse.points.isNotEmpty()) {
                cl_detail_points.visibility = View.VISIBLE
                if (transactionDetailResponse.points.lowercase().contains("free")) {
                    tv_detail_points_value.setText(transactionDetailResponse.points_label)
                } else {
                    tv_detail_points_value.setText(transactionDetailResponse.points_label)
                }
                if (transactionDetailResponse.points.contains("+") || transactionDetailResponse.points.lowercase().contains("free")
                ) {
                    tv_detail_points_value.setTextColor(resources.getColor(R.color.colorGreen))
                } else if (transactionDetailResponse.points.contains("-")) {
                    tv_detail_points_value.setTextColor(resources.getColor(R.color.colorRed))
                }
            } else
                cl_detail_points.visibility = View.GONE

            if (transactionDetailResponse.remarks == null || transactionDetailResponse.remarks!!.isEmpty())
                cl_detail_remarks.visibility = View.GONE
            else{
                cl_detail_remarks.visibility = View.VISIBLE
                tv_detail_remarks_value.setText(transactionDetailResponse.remarks)
            }

            // The row's visibility depends on the type passed in the intent, while its text comes
            // from the response's own type field.
            if (type.isNullOrEmpty())
                cl_detail_type.visibility = View.GONE
            else
            {
                cl_detail_type.visibility = View.VISIBLE
                tv_detail_type_value.setText(transactionDetailResponse.type)
            }

            // POSreduction entries replace the type, points and title texts set above with
            // transaction_type, the raw points string and actionType. They also hide the member-id
            // and remarks rows.
            if (type == "POSreduction") {
                cl_member_id.visibility = View.GONE
                cl_detail_remarks.visibility = View.GONE
                tv_detail_type_value.setText(transactionDetailResponse.transaction_type)
                tv_detail_points_value.setText(transactionDetailResponse.points)
                cl_detail_title.visibility = View.VISIBLE
                tv_detail_title_value.text = transactionDetailResponse.actionType
                // Only a status equal to "Success", ignoring case, turns the status text green.
                if (transactionDetailResponse.status!!.contentEquals("Success", true)) {
                    tv_detail_status_value.setTextColor(resources.getColor(R.color.colorGreen))
                }
            }
        }
    }


    /**
     * The status is compared after lowercasing with Locale.ROOT, so "SUCCESS" and "Success" both
     * count as success. Any other status shows the server's message in a plain alert.
     */
    override fun releasePointsResponse(commonResponse: CommonResponse) {
        if (commonResponse.status!!.lowercase(Locale.ROOT) == "success") {
            val alertDialog = AlertDialog.Builder(this@TransactionDetailActivity)
            val inflater = layoutInflater
            val viewPopup = inflater.inflate(R.layout.dialog_simple_with_title, null)
            alertDialog.setView(viewPopup)
            viewPopup.tv_title_support.visibility = View.GONE
            viewPopup.tv_description.text = "Your redemption is successful"
            val dialog = alertDialog.create()
            viewPopup.tv_btn_ok.setOnClickListener {
                dialog.dismiss()
                // Reopening the screen with the same extras and finishing this one makes the new
                // instance fetch the detail again, so the released points show their updated
                // state.
                TransactionDetailActivity.startTransactionDetailActivity(
                    this@TransactionDetailActivity, date, transId, reason, type, status, title, points
                )
                finish()
            }
            dialog.show()
        } else
            AppUtil.showAlertDialog(this@TransactionDetailActivity, "", commonResponse.message!!)

    }
    override fun showError(error: String) {
        // Network failures are shown through the shared server-error dialog.
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }
    override fun showError(resId: Int) {
        super<TransactionView>.showError(resId)
    }
    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }
    override fun showLoading() {
        // The loading callbacks map directly onto the base activity's progress dialog.
        showProgressDialog()
    }
    override fun hideLoading() {
        hideProgressDialog()
    }
    /**
     * The list, archive and unarchive callbacks of TransactionView have empty bodies on this
     * screen.
     */
    override fun transactionAPIResponse(transactionResponse: TransactionResponse) {
    }
    override fun archiveTransactionResponse(commonResponse: CommonResponse) {
    }
    override fun unarchiveTransactionResponse(commonResponse: CommonResponse) {
    }



    companion object {
        /**
         * Builds the launching intent. afterViews reads the "tid", "date" and "type" extras, and
         * "type" must be present because afterViews requires it.
         */
        fun startTransactionDetailActivity(
            activity: Activity, date: String, transId: String, transReason: String, type: String, status: String, title: String, points: String
        ) {
            val i = Intent(activity, TransactionDetailActivity::class.java)
                .putExtra("date", date)
                .putExtra("tid", transId)
                .putExtra("treason", transReason)
                .putExtra("type", type)
                .putExtra("status", status)
                .putExtra("title", title)
                .putExtra("point", points)
            activity.startActivity(i)
        }
    }


}
