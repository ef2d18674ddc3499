/*
 * Shows the details of one purchase using values passed in the launching intent. It lets the user
 * go back, rate the purchase, transfer ownership or open the e-warranty page. afterViews reads
 * each extra, fills its row or hides the row when the value is empty, and decides which action
 * buttons stay visible. Rating goes through a RatePurchaseDialog that is given this activity's
 * presenter, and the server's answer comes back through ratePurchaseResponse.
 */
package com.dorlario.mysogo.ui.jewelbox.details

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.jewelbox.transfer.TransferOwnershipActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.RatePurchaseDialog

class BoxDetailsActivity : BaseActivityMVP<BoxDetailsPresenter>(), BoxDetailsView,
    View.OnClickListener {

    /**
     * Set in afterViews and written on back press to reset the stored wallet tab.
     */
    private lateinit var appPreference: AppPreference
    private var productName = ""
    private var receiptNo = ""
    /**
     * Stays empty unless the id extra is present and non-empty; it is passed both to the rate
     * dialog and to the transfer screen.
     */
    private var purchaseId = ""
    /**
     * Raw rating text from the intent: empty, the literal text null, -1, or a whole number used as
     * the rating bar's progress.
     */
    private var rating = ""
    private var price = ""
    private var point = ""
    private var purchaseDate = ""
    private var location = ""
    private var salesPerson = ""
    private var certNum = ""
    private var status = ""
    private var newOwner = ""
    private var transferDate = ""
    /**
     * Kept from instantiatePresenter so that onClick can hand it to the rate dialog.
     */
    private lateinit var boxDetailsPresenter: BoxDetailsPresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_jewel_box_details
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    /**
     * Also reached through BoxDetailsView.showError(resId), which first resolves the resource to a
     * string.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun instantiatePresenter(): BoxDetailsPresenter {
        boxDetailsPresenter = BoxDetailsPresenter(this)
        return boxDetailsPresenter
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)
        var ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rate_purchase).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_transfer_ownership).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_e_warranty).setOnClickListener(this)

        // Every extra read below with !! must be present, or the read throws; only id is checked
        // for null before it is read.
        if (intent.extras != null) {
            productName = intent.getStringExtra("title")!!
            if (productName!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_product_name).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_product_name).text = productName
            }

            receiptNo = intent.getStringExtra("receiptNo")!!
            if (receiptNo!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_receipt_number).visibility = View.GONE
                findViewById<TextView>(R.id.tv_receipt_number_value).visibility = View.GONE
            } else {
                // Value rows are prefixed with a colon so they read after their label, for example
                // receiptNo R123 shows as : R123.
                findViewById<TextView>(R.id.tv_receipt_number_value).text = ": ${receiptNo}"
            }

            if(!intent.getStringExtra("id").isNullOrEmpty()) {
                purchaseId = intent.getStringExtra("id")!!
            }

            // The rating decides the rating bar, its label and the rate button. Empty or the text
            // null hides the bar and label but keeps the button. -1 hides all three. Any other
            // number, such as 4, sets the progress to 4 and hides the button.
            rating = intent.getStringExtra("rating")!!
            if (rating.equals("null") || rating.isEmpty()) {
                findViewById<RatingBar>(R.id.rb_jewel_detail).progress = 0
                findViewById<RatingBar>(R.id.rb_jewel_detail).visibility = View.GONE
                findViewById<TextView>(R.id.tv_rating).visibility = View.GONE
            } else {
                // toInt throws NumberFormatException for text that is not a whole number, so the
                // extra must be numeric once it passes the null and empty check.
                if (rating.toInt() == -1) {
                    findViewById<RatingBar>(R.id.rb_jewel_detail).progress = 0
                    findViewById<TextView>(R.id.tv_rating).visibility = View.GONE
                    findViewById<RatingBar>(R.id.rb_jewel_detail).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_rate_purchase).visibility = View.GONE
                } else {
                    findViewById<RatingBar>(R.id.rb_jewel_detail).progress = rating.toInt()
                    findViewById<TextView>(R.id.tv_rate_purchase).visibility = View.GONE
                }
            }

            price = intent.getStringExtra("price")!!
            if (price!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_price).visibility = View.GONE
                findViewById<TextView>(R.id.tv_price_value).visibility = View.GONE
            } else {
                // A price of 250 is shown as : RM 250; the value is displayed as given, without
                // reformatting.
                findViewById<TextView>(R.id.tv_price_value).text = ": RM $price"
            }

            point = intent.getStringExtra("point")!!
            if (point!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_points_earned).visibility = View.GONE
                findViewById<TextView>(R.id.tv_points_earned_value).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_points_earned_value).text = ": $point Points"
            }

            purchaseDate = intent.getStringExtra("purchaseDate")!!
            if (purchaseDate!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_date_purchase).visibility = View.GONE
                findViewById<TextView>(R.id.tv_date_purchase_value).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_date_purchase_value).text =
                    ": ${purchaseDate}"
            }

            location = intent.getStringExtra("location")!!
            if (location!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_location).visibility = View.GONE
                findViewById<TextView>(R.id.tv_location_value).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_location_value).text = ": $location"
            }

            salesPerson = intent.getStringExtra("salesPerson")!!
            if (salesPerson!!.isEmpty()) {
                // Unlike the other rows, an empty sales person is made INVISIBLE rather than GONE,
                // so the row keeps its space in the layout.
                findViewById<TextView>(R.id.tv_sales_person).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_sales_person_value).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tv_sales_person_value).text= ": ${salesPerson}"
            }

            certNum = intent.getStringExtra("certificate_number")!!
            if (certNum!!.isEmpty()) {
                findViewById<TextView>(R.id.tv_certificate_number).visibility = View.GONE
                findViewById<TextView>(R.id.tv_certificate_number_value).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_certificate_number_value).text = ": $certNum"
            }

            // Runs after the rating block, so a non-empty status hides the rate button even when
            // the rating left it visible, and it also hides the transfer button.
            status = intent.getStringExtra("status")!!
            if (status!!.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_rate_purchase).visibility = View.GONE
                findViewById<TextView>(R.id.tv_transfer_ownership).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_value).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status_value).text = status
            }

            // The new owner and transfer date rows are only ever made visible here and never
            // hidden, so any hidden default comes from the layout.
            newOwner = intent.getStringExtra("new_owner")!!
            if (newOwner!!.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_new_owner).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_new_owner_value).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_new_owner_value).text = newOwner
            }

            transferDate = intent.getStringExtra("transfered_date")!!
            if (transferDate!!.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_transfer_date).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_transfer_date_value).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_transfer_date_value).text = transferDate
            }

        }
    }

    /**
     * Identifies the clicked view by comparing it with a fresh findViewById lookup of each
     * clickable view.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_back)) {
            finish()
            // finish only schedules the close, so this preference write still runs and stores tab
            // 0 under wallet_tab.
            appPreference.putString("wallet_tab", "0")
        } else if (v == findViewById<TextView>(R.id.tv_rate_purchase)) {
            val ratePurchaseDialog = RatePurchaseDialog(this, purchaseId, boxDetailsPresenter)
            ratePurchaseDialog.show()
            ratePurchaseDialog.setCancelable(true)
        } else if (v == findViewById<TextView>(R.id.tv_transfer_ownership)) {
            // Sends receiptNo and purchaseId under the keys receiptNo and purchaseid; the second
            // key is all lower case.
            val intent = Intent(this, TransferOwnershipActivity::class.java)
            intent.putExtra("receiptNo", receiptNo)
            intent.putExtra("purchaseid", purchaseId)
            startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.tv_e_warranty)) {
            // Opens the fixed e-warranty page in the shared web view screen, titled E-Warranty.
            CommonWebviewActivity.startCommonWebviewActivity(
                this, "E-Warranty", "https://www.retailer.example/terms-of-use"
            )
        }
    }

    /**
     * Called by the presenter with the body of a response whose HTTP code is in the success range.
     */
    override fun ratePurchaseResponse(commonResponse: CommonResponse) {
        // Success means status equals the api_success string exactly, with case compared; any
        // other status goes to the alert branch.
        if (commonResponse.status.equals(getString(R.string.api_success), ignoreCase = false)) {
            // Falls back to a fixed text when the server sends no message.
            val msg = commonResponse.message ?: "Rate Purchase Success"
            AppUtil.showDialogWithCallBack(this,
                "Rate Purchase",
                msg,
                object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        // The screen closes only after the user confirms the success dialog.
                        finish()
                    }
                })
        } else {
            // The failure branch needs a non-null message, or the !! throws.
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }
}
