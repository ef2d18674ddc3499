/*
 * Shows one wallet item fetched through the presenter, and lets the user open its details page,
 * its shop, the voucher scanner, a share chooser or a dialog with the share notes. afterViews
 * wires the toolbar, the collapsing app bar, the touch listener and a broadcast receiver. The
 * presenter's answers arrive in walletDetailResponse, voucherPeopleShareResponse and
 * voucherShareApiResponse, which fill the views and the fields that onClick later reads. A bitmap
 * handed over through the companion's myBitmap is shown at once and keeps the network image from
 * replacing it. The app bar offset drives isFullScreen, which the touch handler reads, and the
 * receiver registered in afterViews is unregistered in onDestroy.
 */
package com.dorlario.mysogo.ui.wallet.detail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.wallet.detail.WalletDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.ui.wallet.voucher.UseVoucherActivity
import com.dorlario.mysogo.ui.wallet.voucher.VoucherShareFragment
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.WalletBookMarkDialog
import com.dorlario.mysogo.view.dialog.WalletNotesDialog
import kotlinx.android.synthetic.main.activity_wallet_detail.*

class WalletDetailActivity : BaseActivityMVP<WalletDetailPresenter>(), WalletDetailView,
    View.OnClickListener, View.OnTouchListener {

    // Touch points kept between ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2); only their
    // differences are used.
    var x1: Float = 0.toFloat()
    var x2: Float = 0.toFloat()
    var y1: Float = 0.toFloat()
    var y2: Float = 0.toFloat()

    // Filled from the first detail entry in walletDetailResponse and read later by onClick; before
    // that response arrives they keep their initial values.
    private var shopId = ""
    private var shareLink = ""
    private var qr = ""
    private var moreDetailsUrl = ""
    private var itemName = ""
    // Set from the response's share message or from a "refresh" broadcast, and passed to
    // WalletNotesDialog when tv_share is tapped.
    var shareTo = ""
    var shareNotes = ""

    // A downward swipe while the image is fully expanded closes the screen.
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y
                // Screen y grows downward, so a positive valueY means the finger moved down.
                // Example: down at (100, 200), up at (120, 500) gives valueX 20 and valueY 300; y1
                // < y2 and 20 < 300, so the screen closes if the image is expanded.
                val valueY = y2 - y1
                val valueX = x2 - x1

                if (isFullScreen) {
                    if (y1 < y2 && Math.abs(valueX) < Math.abs(valueY)) {
                        onBackPressed()
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

    // Becomes true once a handed-over bitmap is shown, so walletDetailResponse skips the Glide
    // load and does not overwrite that image.
    private var imageLoaded = false

    override fun instantiatePresenter(): WalletDetailPresenter {
        return WalletDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_detail
    }

    override fun afterViews() {
        broadcast()
        maincontent.setOnTouchListener(this)
        val itemId = intent.getStringExtra("item_id")
        val type = intent.getStringExtra("type")
        val image = intent.getStringExtra("image")

        // myBitmap is set by startWalletDetailActivity just before launch and is null when no
        // image view was passed there.
        if (myBitmap != null) {
            imageLoaded = true
            iv_wallet_detail.setImageBitmap(myBitmap)
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_down_grey)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // An offset of 0 means the app bar is fully expanded; it grows more negative while
        // collapsing, down to minus totalScrollRange.
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(p0: AppBarLayout?, verticalOffset: Int) {
                when (verticalOffset) {
                    0 -> {
                        isFullScreen = true
                        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_down_grey)
                        collapsing_toolbar.title = ""
                    }
                    else -> {
                        // The title shows only within the last 20 pixels of collapse. Example with
                        // totalScrollRange 600: offset -300 gives 300 < 580, so the title stays
                        // blank; offset -590 gives 590 >= 580, so the small arrow and itemName
                        // appear.
                        if (-verticalOffset < app_bar_layout.totalScrollRange - 20) {
                            collapsing_toolbar.title = ""
                        } else {
                            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_down_grey_small)
                            collapsing_toolbar.title = itemName
                        }
                        isFullScreen = false
                    }
                }
            }
        })

        tv_wallet_detail_more_detail.setOnClickListener(this)
        tv_wallet_detail_shop_location.setOnClickListener(this)
        share_to_friend.setOnClickListener(this)
        tv_back_wallet.setOnClickListener(this)
    }

    override fun walletDetailResponse(walletDetailResponse: WalletDetailResponse) {
        // Only the first entry of details is used, and every field kept for later clicks is read
        // with !!.
        if (walletDetailResponse.status == getString(R.string.api_success)) {
            shopId = walletDetailResponse.details!![0]?.merchantid!!
            shareLink = walletDetailResponse.details[0]?.shareLink!!
            qr = walletDetailResponse.details[0]?.qrCode!!
            if (!imageLoaded) {
                Glide.with(this).load(walletDetailResponse.details[0]?.featuredImage)
                    .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder))
                    .into(iv_wallet_detail)
            }

            // These ids go into AppUtil's shared fields instead of this activity, next to the
            // recipient that voucherPeopleShareResponse stores there.
            AppUtil.shareItemId = walletDetailResponse.details[0]?.walletId!!

            AppUtil.shareEventType = walletDetailResponse.details[0]?.type!!

            AppUtil.shareCouponId = walletDetailResponse.details[0]?.id!!

            moreDetailsUrl = walletDetailResponse.details[0]?.moreDetails!!

            itemName = walletDetailResponse.details[0]?.title!!

            tv_wallet_detail_title.text = walletDetailResponse.details[0]?.title

            tv_wallet_detail_point.text = walletDetailResponse.details[0]?.points

            // String concatenation on a nullable value turns a missing start or end into the text
            // "null" on either side of " - ".
            tv_wallet_detail_redeem_period.text = walletDetailResponse.details[0]?.purchaseStart + " - " + walletDetailResponse.details[0]?.purchaseEnd

            tv_wallet_detail_validation_period.text = walletDetailResponse.details[0]?.redeemStart + " - " + walletDetailResponse.details[0]?.redeemEnd

            tv_wallet_detail_redeem_venue.text = walletDetailResponse.details[0]?.redeemLocation

            val description = walletDetailResponse.details[0]?.description
            if (description != null) {
                // FROM_HTML_MODE_COMPACT needs API 24 (N); older releases use the one-argument
                // fromHtml. LinkMovementMethod makes links in the description tappable in both
                // branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_wallet_detail_description.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
                    tv_wallet_detail_description.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    tv_wallet_detail_description.text = Html.fromHtml(description)
                    tv_wallet_detail_description.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // The share row and its click listener are set up only when the recipient text is
            // non-empty; otherwise tv_share never gets a listener from this path.
            if (walletDetailResponse.shareMessage!!.to!!.length > 0) {
                iv_share.visibility = View.VISIBLE
                tv_share.visibility = View.VISIBLE
                tv_share.text = "This coupon is shared to a friend! \n ${walletDetailResponse.shareMessage!!.to} "

                shareTo = walletDetailResponse.shareMessage.to!!
                shareNotes = walletDetailResponse.shareMessage.notes!!
                tv_share.setOnClickListener(this)
            }

            // A redeemStatus of "1" hides both the share and use buttons; the listener below is
            // still attached, but a GONE view cannot be tapped.
            if (walletDetailResponse.details[0]?.redeemStatus == "1") {
                share_to_friend.visibility = View.GONE
                tv_use_vocher.visibility = View.GONE
            }
            tv_use_vocher.setOnClickListener(this)

        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), walletDetailResponse.message!!)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {
        // The first result becomes the share recipient, stored on AppUtil before
        // VoucherShareFragment opens with this screen's presenter. An empty list and a failed
        // status both show the same retry message.
        if (peopleResponse.status == getString(R.string.api_success)) {

            if (peopleResponse.result!!.isNotEmpty()) {
                AppUtil.shareRecipientid = peopleResponse.result[0]!!.custid!!
                AppUtil.shareFriName = peopleResponse.result[0]!!.name!!
                val dialogFragment = VoucherShareFragment(presenter)
                dialogFragment.show(supportFragmentManager, dialogFragment.tag)
            } else {
                AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please try again.")
            }
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please try again.")
        }
    }

    // Reports the outcome of the share request; on failure it shows the server's message.
    override fun voucherShareApiResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == getString(R.string.api_success)) {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), "Share successful!")
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against each layout view, so a view not listed here
        // does nothing.
        when (v) {
            tv_wallet_detail_more_detail -> {
                if (AppUtil.isInternetAvailable(this)) {
                    CommonWebviewActivity.startCommonWebviewActivity(this, "More Details", moreDetailsUrl)
                } else {
                    AppUtil.showAlertDialog(this, getString(R.string.app_name), getString(R.string.error_no_internet))
                }
            }
            tv_wallet_detail_shop_location -> {
                DirectoryDetailActviity.startDirectoryDetailActivity(this, shopId)
            }
            tv_use_vocher -> {
                UseVoucherActivity.startRedeemScanActivity(this, qr, true, true, true)
            }
            share_to_friend -> {
                // The text is built from itemName and shareLink as set by the last detail
                // response, followed by a plain-text ACTION_SEND through a chooser.
                val shareBody: String = "I am sharing you a voucher from Examplemart\u2026 " + itemName + "\n" + shareLink
                val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
                sharingIntent.type = "text/plain"
                startActivity(Intent.createChooser(sharingIntent, "Share"))
                // The bookmark dialog opens 3 seconds after the chooser is launched, whether or
                // not the user finished sharing, unless this screen has been closed by then.
                Handler().postDelayed({
                    if (!isFinishing && !isDestroyed) walletBookMark()
                }, 3000)
            }
            tv_back_wallet -> {
                // Starts MainActivity, then finishAffinity closes this activity and the ones below
                // it in the task that share its affinity.
                val intent = Intent(this, MainActivity::class.java).putExtra("", 5)
                startActivity(intent)
                finishAffinity()
            }

            tv_share -> {
                // The dialog gets a transparent window background, and setCancelable(false) keeps
                // back presses and outside taps from closing it.
                val notesDialog = WalletNotesDialog(this, shareTo, shareNotes)
                if (notesDialog.window != null) {
                    notesDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                notesDialog.show()
                notesDialog.setCancelable(false)
            }
        }
    }

    // Same setup as the notes dialog: transparent window background and not cancelable.
    private fun walletBookMark() {
        val bookDialog = WalletBookMarkDialog(this)
        if (bookDialog.window != null) {
            bookDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        bookDialog.show()
        bookDialog.setCancelable(false)

    }

    // True only while the app bar offset is 0; onTouch reads it to allow swipe-to-close.
    private var isFullScreen = false

    // Listens for the "walletInfo" and "CancelPassword" actions. A non-blank "password" extra
    // hides the share row and closes the screen; otherwise a "title" extra equal to "refresh"
    // shows the row with the "name" and "note" extras.
    private fun broadcast() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("walletInfo")
            intentFilter.addAction("CancelPassword")
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    println("Test message " + intent.getStringExtra("title"))

                    // trim { it <= ' ' } strips spaces and control characters, so an extra made
                    // only of whitespace counts as blank.
                    if (intent.getStringExtra("password") != null && intent.getStringExtra("password")!!.trim { it <= ' ' }.isNotEmpty()) {
                        iv_share.visibility = View.GONE
                        tv_share.visibility = View.GONE
                        onBackPressed()
                    } else {
                        if (intent.getStringExtra("title") != null && intent.getStringExtra("title")!!.trim { it <= ' ' }.isNotEmpty()) {
                            if (intent.getStringExtra("title") == "refresh") {
                                iv_share.visibility = View.VISIBLE
                                tv_share.visibility = View.VISIBLE
                                shareTo = intent.getStringExtra("name")!!
                                shareNotes = intent.getStringExtra("note")!!
                                tv_share.text = "This coupon is shared to a friend!\n" + intent.getStringExtra("name")
                                // Only this path underlines tv_share; the text set in
                                // walletDetailResponse keeps its existing paint flags.
                                tv_share.paintFlags = tv_share.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                            }
                        }
                    }

                }

            }
            // Any exception during setup is printed and swallowed, so the screen still opens
            // without the receiver.
            registerReceiver(broadcastReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Static, so the bitmap outlives the call that set it and is shared by every instance
         * until the next call replaces or clears it.
         */
        var myBitmap: Bitmap? = null
        /**
         * With an image view, the launch uses a shared-element transition keyed by that view's
         * transition name, which must not be null, and stores the bitmap for afterViews. Without
         * one, the bitmap is cleared and the launch is plain.
         */
        fun startWalletDetailActivity(activity: Activity, id: String, type: String, imageView: ImageView?, imageUrl: Bitmap?) {
            val intent = Intent(activity, WalletDetailActivity::class.java).putExtra("type", type).putExtra("item_id", id)

            if (imageView != null) {
                myBitmap = imageUrl
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, ViewCompat.getTransitionName(imageView)!!)
                activity.startActivity(intent, options.toBundle())
            } else {
                myBitmap = null
                activity.startActivity(intent)
            }
        }
    }

    // A receiver that failed to register is caught here too, as in broadcast().
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Assigned in broadcast() and handed to unregisterReceiver in onDestroy.
    private var broadcastReceiver: BroadcastReceiver? = null
}
