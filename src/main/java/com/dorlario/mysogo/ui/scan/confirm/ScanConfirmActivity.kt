/*
 * Screen where a scanned receipt is reviewed and then submitted. Sticky EventBus events fill it:
 * the image event shows the bitmap and keeps its Base64 form, and the detail event fills the text
 * views and caches amount, merchant, shop and mall ids. Confirm passes those cached values, text
 * read back from the views and stored preferences to the presenter. The presenter reports back
 * through ScanConfirmView with loading state, errors or the server response.
 */
package com.dorlario.mysogo.ui.scan.confirm

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.eventbus.ScanDetailEventBus
import com.dorlario.mysogo.eventbus.ScanImageEventBus
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.scan.CameraViewActivity
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.ScanSuccessDialog
import kotlinx.android.synthetic.main.activity_scan_confirm.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.FileNotFoundException

class ScanConfirmActivity : BaseActivityMVP<ScanConfirmPresenter>(), ScanConfirmView, View.OnClickListener {

    lateinit var toolbarNav: Toolbar
    lateinit var scanConfirmPresenter: ScanConfirmPresenter
    /**
     * Cached from the detail and image events and read only on confirm. They stay empty if no
     * event arrived.
     */
    private var amount: String = ""
    private var merchantId: String = ""
    private var pic: String = ""
    private var shop: String = ""
    private var mallId: String = ""
    private var point: String = ""

    override fun getLayoutId() = R.layout.activity_scan_confirm

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    /**
     * The status is compared case-sensitively with the api_success string. A success shows a
     * non-cancelable dialog on a transparent window. Any other status shows the server message,
     * and message!! throws if it is null.
     */
    override fun scanReceiptResponse(commonResponse: CommonResponse) {
        if (commonResponse.status.equals(getString(R.string.api_success), ignoreCase = false)) {

            Log.d("REACHED", "HERE")

            val dialog = ScanSuccessDialog(this)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog.setCancelable(false)

        } else {
            hideLoading()
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    /**
     * Also keeps the presenter in scanConfirmPresenter.
     */
    override fun instantiatePresenter(): ScanConfirmPresenter {
        scanConfirmPresenter = ScanConfirmPresenter(this)
        return scanConfirmPresenter
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun onClick(v: View) {
        if (v == btn_confirm) {

            // Fall back to a default merchant when none was supplied
            if (merchantId.isEmpty())
                merchantId = "1"

            // Strips the display prefix, so "RM 12.50" becomes "12.50".
            amount = amount.replace("RM ", "")

            // Receipt number and date come from the text views the detail event filled. The
            // customer id and picture name come from preferences, and !! throws if either is
            // missing.
            presenter.scanReceiptAPI(mallId, mPreference.getString("customer_id")!!, merchantId, pic, amount, tv_amount_title!!.text.toString(),
                    mPreference.getString("PIC NAME")!!, tv_amount_date!!.text.toString(), shop)

        } else if (v == btn_cancel_scan) {
            // Opens the camera again without finishing this screen.
            val cameraIntent = Intent(this, CameraViewActivity::class.java)
            startActivity(cameraIntent)
        }
    }

    /**
     * Sticky events posted before this point are delivered on registering, and onStop unregisters
     * so each onStart can register again.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Throws(FileNotFoundException::class)
    fun onEvent(scanImageEventBus: ScanImageEventBus) {

        // pic is encoded from the ImageView, so the bitmap must be set first.
        iv_receipt!!.setImageBitmap(scanImageEventBus.bitmap)

        pic = AppUtil.getImageBase64(iv_receipt)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(scanDetailEventBus: ScanDetailEventBus) {

        // The mall name is shown only when AppUtil.is_multi() is true.
        if (AppUtil.is_multi()) {
            tv_mall.visibility = View.VISIBLE
            tv_mall.text = scanDetailEventBus.mallName
        } else {
            tv_mall.visibility = View.GONE
        }

        tv_shop.text = scanDetailEventBus.shop
        tv_amount_new!!.text = scanDetailEventBus.amount
        tv_amount_date!!.text = scanDetailEventBus.date
        tv_amount_title!!.text = scanDetailEventBus.receiptId

        amount = scanDetailEventBus.amount
        merchantId = scanDetailEventBus.merchantId
        shop = scanDetailEventBus.shop
        mallId = scanDetailEventBus.mallId
    }

    override fun afterViews() {
        btn_confirm.setOnClickListener(this)
        btn_cancel_scan.setOnClickListener(this)
    }
}
