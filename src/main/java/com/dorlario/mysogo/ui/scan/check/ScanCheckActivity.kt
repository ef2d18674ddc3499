/*
 * Shows a captured receipt image for the user to confirm before it is uploaded. The bitmap arrives
 * as a sticky ScanImageEventBus event, which is received while the activity is registered between
 * onStart and onStop. Confirming sends the Base64 image and the stored customer id through
 * ScanCheckPresenter. A successful response is saved into preferences and Paper, and then
 * ScanDetailActivity opens. The other controls go back to retake the photo, pass the bitmap on to
 * CropActivity for manual cropping, or open the tutorial video.
 */
package com.dorlario.mysogo.ui.scan.check

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.UploadImageResponse
import com.dorlario.mysogo.eventbus.ScanImageEventBus
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.scan.VideoActivity
import com.dorlario.mysogo.ui.scan.crop.CropActivity
import com.dorlario.mysogo.ui.scan.detail.ScanDetailActivity
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils

import io.paperdb.Paper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class ScanCheckActivity : BaseActivityMVP<ScanCheckPresenter>(), ScanCheckView, View.OnClickListener {

    /**
     * Keeps its own reference to the presenter it creates, besides returning it to the base class.
     */
    override fun instantiatePresenter(): ScanCheckPresenter {
        scanCheckPresenter = ScanCheckPresenter(this)
        return scanCheckPresenter
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_check

    /**
     * Set only by onEvent, so it stays null until the sticky image event has been delivered.
     */
    private var mBitmap: Bitmap? = null

    private var point = ""

    private var close = false

    lateinit var toolbarNav: Toolbar
    lateinit var scanCheckPresenter: ScanCheckPresenter

    /**
     * Only a "success" status stores the receipt fields and opens the detail screen; any other
     * status leaves this screen as it is.
     */
    override fun uploadImageResponse(uploadImageResponse: UploadImageResponse) {
        if (uploadImageResponse.status == "success") {
            mPreference.putString("PIC NAME", uploadImageResponse.picName)
            mPreference.putString("PIC MERCHANT", uploadImageResponse.merchant)
            mPreference.putString("PIC AMOUNT", uploadImageResponse.amount)
            mPreference.putString("PIC DATE", uploadImageResponse.receiptDate)
            mPreference.putString("PIC MALL", uploadImageResponse.mallIds)
            Paper.book().write("PIC_ID", uploadImageResponse.receiptId)
            startActivity(Intent(this, ScanDetailActivity::class.java))
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Reward")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Reward")
        hideProgressDialog()

    }

    /**
     * Each button is identified by comparing the clicked view with a fresh lookup of that button's
     * id.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.btn_good)) {
            // The image is read back from the ImageView rather than from mBitmap, and customer_id
            // must already be stored in preferences, or the !! throws.
            presenter.uploadImageAPI(
                mPreference.getString("customer_id")!!,
                AppUtil.getImageBase64(findViewById<ImageView>(R.id.iv_receipt))
            )
        } else if (v == findViewById<TextView>(R.id.btn_take_again)) {
            onBackPressed()
            finish()
        } else if (v == findViewById<TextView>(R.id.btn_manual_crop)) {
            // Posting sticky lets CropActivity receive the bitmap even though it registers after
            // this post; mBitmap must already have been set by onEvent, or the !! throws.
            EventBus.getDefault().postSticky(ScanImageEventBus(mBitmap!!))
            startActivity(Intent(this, CropActivity::class.java))
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering delivers the latest sticky ScanImageEventBus straight away, so the image is
        // shown again on every start.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Delivered on the main thread, so the ImageView can be updated directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(scanImageEventBus: ScanImageEventBus) {
        mBitmap = scanImageEventBus.bitmap
        findViewById<ImageView>(R.id.iv_receipt).setImageBitmap(mBitmap)
    }

    override fun afterViews() {
        findViewById<TextView>(R.id.btn_good).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_take_again).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_manual_crop).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            close = true
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_more_information).setOnClickListener {
            startActivity(
                Intent(this, VideoActivity::class.java)
            )
        }
    }
}
