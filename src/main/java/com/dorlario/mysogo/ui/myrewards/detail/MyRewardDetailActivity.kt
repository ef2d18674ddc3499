/*
 * Shows the detail screen for one wallet reward or voucher and handles sharing it. afterViews
 * sends the wallet-detail request to the presenter. The presenter calls back rewardDetailResponse,
 * which fills the views and caches the QR code, share link, merchant list and more-details URL in
 * fields. onClick reads those fields later. Until that callback runs, the fields keep their empty
 * defaults. A second path handles sharing: voucherPeopleShareResponse stores the recipient through
 * AppUtil and opens VoucherShareFragment, and voucherShareApiResponse reports the outcome. A
 * BroadcastReceiver, held in a field and unregistered in onDestroy, updates the share label.
 */
package com.dorlario.mysogo.ui.myrewards.detail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.reward.detail.MerchantItem
import com.dorlario.mysogo.data.remote.model.wallet.detail.WalletDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.ui.myrewards.multiDirectory.MultiDirectoryFragment
import com.dorlario.mysogo.ui.wallet.voucher.UseVoucherFragment
import com.dorlario.mysogo.ui.wallet.voucher.VoucherShareFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.WalletBookMarkDialog
import com.dorlario.mysogo.view.dialog.WalletNotesDialog

import io.paperdb.Paper

import kotlinx.android.synthetic.main.activity_my_reward_details.*

import timber.log.Timber

/**
 * Serves as the presenter's view and as the single click listener for every button. onClick tells
 * the buttons apart by comparing view references.
 */
class MyRewardDetailActivity : BaseActivityMVP<MyRewardDetailsPresenter>(), MyRewardDetailsVIew,
    View.OnClickListener {

    /**
     * Assigned in afterViews. The back handlers in onClick write to it, so a click reaching them
     * before afterViews would throw UninitializedPropertyAccessException.
     */
    lateinit var appPreference: AppPreference
    private var imageLoaded = false
    private var loaded = false
    private var isFullScreen = false
    lateinit var couponId : String
    private var purchaseLimit: String = ""
    private var limitMessage: String = ""

    /**
     * These fields are filled only from rewardDetailResponse. afterViews declares a local itemId
     * with the same name, so the request id read from the intent never reaches this field.
     */
    private var itemId: String = ""
    private var itemImage: String = ""
    private var redeemPoint: String = ""
    private var shopId: String = ""
    /**
     * Stays empty unless the response carries a non-empty merchantList. Its size picks the route
     * taken by the about-merchant button.
     */
    private var shopList: ArrayList<MerchantItem> = ArrayList()
    private var shareLink: String = ""
    private var qr: String = ""
    private var moreDetailsUrl: String = ""
    private var itemName: String = ""
    /**
     * Set only by the "refresh" broadcast in broadcast(), and handed to WalletNotesDialog.
     */
    private var shareTo: String = ""
    private var shareNotes: String = ""
    /**
     * Default to true until the response overwrites them. They are forwarded unchanged to
     * UseVoucherFragment.newInstance.
     */
    private var showBarcode: Boolean = true
    private var showQr: Boolean = true
    private var showText: Boolean = true
    companion object {
        var myBitmap : Bitmap? = null
        /**
         * The intent carries only id as "item_id" and type as "type", the two extras afterViews
         * reads back.
         */
        fun startMyRewardDetailActivity(activity: Activity, id: String, type: String, imageView: ImageView?, imageUrl: Bitmap?) {
            val intent =
                Intent(activity, MyRewardDetailActivity::class.java).putExtra("type", type).putExtra("item_id", id)
            activity.startActivity(intent)
        }

    }


    /**
     * The presenter is built around this activity, so its callbacks arrive on the methods below.
     */
    override fun instantiatePresenter(): MyRewardDetailsPresenter {
        return MyRewardDetailsPresenter(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_my_reward_details
    }

    /**
     * Both extras are forced non-null, so starting this screen without "item_id" or "type" throws
     * NullPointerException. The "customer_id" and "merchant_id" preferences must also already be
     * stored.
     */
    override fun afterViews() {

        val itemId = intent.getStringExtra("item_id")
        val eventType = intent.getStringExtra("type")


        appPreference = AppPreference.getInstance(this)
        val customerId = appPreference.getString("customer_id")!!
        val merchantId = appPreference.getString("merchant_id")!!
        presenter.walletDetailAPI(customerId, merchantId, itemId!!, eventType!!)


        iv_reward_detail_back.setOnClickListener(this)
        tv_reward_detail_use_voucher.setOnClickListener(this)
        tv_reward_detail_more_detail.setOnClickListener(this)
        tv_reward_detail_share_to.setOnClickListener(this)
        tv_reward_detail_back_btn.setOnClickListener(this)
        tv_reward_detail_about_merchant.setOnClickListener(this)
        tv_share_wallet.setOnClickListener(this)
    }

    /**
     * Calls the body declared in MyRewardDetailsVIew, named explicitly through the qualified super
     * call.
     */
    override fun showError(messageId: Int) {
        super<MyRewardDetailsVIew>.showError(messageId)
    }


    /**
     * Success means status equals R.string.api_success. The first element of details is used, so
     * details must be non-null and non-empty. Each field read below with !! must be present, or
     * the method throws part way through and leaves the screen partly filled.
     */
    override fun rewardDetailResponse(walletDetailResponse: WalletDetailResponse) {
        if (walletDetailResponse.status == getString(R.string.api_success)) {
            val rewardDetail = walletDetailResponse.details!![0]

            // The mall id is matched, as a string, against the "Mall List" cached in Paper. For
            // example, mall 5 matches a MallItem whose id is "5". The loop does not stop at a
            // match, so the last matching entry wins. With no match the label keeps its layout
            // text and stays visible.
            if (AppUtil.is_multi()){
                val mallId = rewardDetail?.mall
                mallId?.let {
                    val mallList = Paper.book().read<ArrayList<MallItem>>("Mall List")
                    if (mallList != null && mallList.isNotEmpty()) {
                        for (mall in 0 until mallList.size) {
                            if (mallList[mall].id == mallId.toString()){
                                tv_reward_detail_mall.text = mallList.get(mall).name
                            }
                        }
                    }
                }?:run {
                    // let returns Unit, which is non-null, so this branch runs only when mall is
                    // null.
                    tv_reward_detail_mall.visibility = View.GONE
                }

            }else{
                tv_reward_detail_mall.visibility = View.GONE
            }

            shopId = rewardDetail?.merchantid!!
            shareLink = rewardDetail?.shareLink!!
            qr = rewardDetail?.qrCode!!
            itemImage = rewardDetail?.featuredImage!!

            showBarcode = rewardDetail?.showBARCODE!!
            showQr = rewardDetail?.showQRCODE!!
            showText = rewardDetail?.showTEXTCODE!!

            // Loads featuredImage as a bitmap. The placeholder is shown both while loading and
            // when loading fails.
            Glide.with(this)
                .asBitmap()
                .load(itemImage)
                .apply(RequestOptions()
                    .placeholder(R.drawable.pk_placeholder)
                    .error(R.drawable.pk_placeholder))
                .into(iv_reward_detail)


            itemId = rewardDetail?.id!!
            itemName = rewardDetail?.title!!
            redeemPoint = rewardDetail?.points!!
            shopId = rewardDetail?.merchantid!!

            // An empty or null merchantList leaves the previous shopList in place.
            if (!rewardDetail?.merchantList.isNullOrEmpty()){
                shopList = rewardDetail?.merchantList!!
            }
            // These ids go to AppUtil's share setters: walletId as the item, type as the event
            // type and id as the coupon.
            AppUtil.setShareItemId(rewardDetail?.walletId!!)
            AppUtil.setShareEventType(rewardDetail?.type!!)
            AppUtil.setShareCouponId(rewardDetail?.id!!)

            moreDetailsUrl = rewardDetail?.moreDetails!!
            tv_reward_detail_redeem_period.text = rewardDetail?.validityMessage
            tv_reward_detail_title.text = itemName

            // A shipped reward shows delivery, status and tracking, and hides the use-voucher
            // button whatever redeemStatus says.
            if (rewardDetail?.shipping!!) {
                cl_non_shipping.visibility = View.GONE
                cl_yes_shipping.visibility = View.VISIBLE
                tv_delivery_info_value.text = rewardDetail?.deliveryInfo
                tv_delivery_status_value.text = rewardDetail?.shippingStatus
                tv_tracking_info_value.text = rewardDetail?.trackingInfo
                // Tapping the tracking text copies it to the clipboard as plain text with the
                // label "text".
                tv_tracking_info_value.setOnClickListener {
                    val clipboard: ClipboardManager =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text", rewardDetail?.trackingInfo)
                    clipboard.setPrimaryClip(clip)

                    Toast.makeText(this, "Code copied to clipboard", Toast.LENGTH_LONG).show();

                }
                tv_reward_id_value.text = rewardDetail?.walletId
                tv_reward_id_value.setOnClickListener {
                    val clipboard: ClipboardManager =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text", rewardDetail?.walletId)
                    clipboard.setPrimaryClip(clip)

                    Toast.makeText(this, "Code copied to clipboard", Toast.LENGTH_LONG).show();
                }
                tv_reward_detail_use_voucher.visibility = View.GONE

            } else {
                cl_non_shipping.visibility = View.VISIBLE
                cl_yes_shipping.visibility = View.GONE
                // On API 24 and above the HTML is parsed in compact mode; older versions use the
                // single-argument fromHtml. In both branches a redeemStatus of "1" hides the
                // button, "0" shows it, and any other value keeps the layout's visibility.
                val redeemLocation = rewardDetail?.redeemLocation

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    tv_reward_detail_redeem_venue.text = Html.fromHtml(redeemLocation, Html.FROM_HTML_MODE_COMPACT)

                    if (rewardDetail?.redeemStatus == "1") {
                        tv_reward_detail_use_voucher.visibility = View.GONE
                    } else if (rewardDetail?.redeemStatus == "0") {
                        tv_reward_detail_use_voucher.visibility = View.VISIBLE
                    }
                } else {
                    tv_reward_detail_redeem_venue.text = Html.fromHtml(redeemLocation)

                    if (rewardDetail?.redeemStatus == "1") {
                        tv_reward_detail_use_voucher.visibility = View.GONE
                    } else if (rewardDetail?.redeemStatus == "0") {
                        tv_reward_detail_use_voucher.visibility = View.VISIBLE
                    }
                }
            }

            if (rewardDetail?.description != null) {
                // The encoding is given as UTF-8 so the description HTML is read as UTF-8.
                webview.loadDataWithBaseURL(null, rewardDetail?.description!!, "text/html", "UTF-8", null)
            }
        } else {
            AppUtil.showAlertDialog(
                this@MyRewardDetailActivity,
                getString(R.string.app_name),
                walletDetailResponse.message!!
            )
        }
    }

    /**
     * result itself must be non-null. The recipient is taken from its first entry, whose custid
     * and name must both be present. An empty list and a non-success status both show the same
     * retry alert.
     */
    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {
        if (peopleResponse.status == getString(R.string.api_success)) {
            if (!peopleResponse.result!!.isNullOrEmpty()){
                AppUtil.setShareRecipientid(peopleResponse.result!![0]!!.custid!!)
                AppUtil.setShareFriName(peopleResponse.result!![0]!!.name!!)

                // The fragment is given this activity's presenter.
                val voucher_share = VoucherShareFragment(presenter)
                voucher_share.show(supportFragmentManager, voucher_share.tag)
            }else{
                AppUtil.showAlertDialog(
                    this@MyRewardDetailActivity,
                    getString(R.string.app_name),
                    "Please try again."
                )
            }
        } else {
            AppUtil.showAlertDialog(
                this@MyRewardDetailActivity,
                getString(R.string.app_name),
                "Please try again."
            )
        }
    }

    override fun voucherShareApiResponse(commonResponse: CommonResponse) {
        if(commonResponse.status == getString(R.string.api_success)) {
            AppUtil.showAlertDialog(
                this@MyRewardDetailActivity,
                getString(R.string.app_name),
                "Share successful!"
            )
        }else{
            AppUtil.showAlertDialog(
                this@MyRewardDetailActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Reward Detail")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Reward Detail")
        hideProgressDialog()
    }

    /**
     * In both back handlers, finish() does not end the method, so "wallet_tab" is still written as
     * "1" afterwards.
     */
    override fun onClick(v: View?) {
        if (v == iv_reward_detail_back) {
            finish()
            appPreference.putString("wallet_tab", "1")
        } else if (v == tv_reward_detail_more_detail) {
            // The web page opens only when a connection is available. Until the detail response
            // arrives, moreDetailsUrl is "".
            if (AppUtil.isInternetAvailable(this@MyRewardDetailActivity)) {
                CommonWebviewActivity.startCommonWebviewActivity(
                    this@MyRewardDetailActivity,
                    "More Details",
                    moreDetailsUrl
                )
            } else {
                AppUtil.showAlertDialog(
                    this@MyRewardDetailActivity,
                    getString(R.string.app_name),
                    getString(R.string.error_no_internet)
                )
            }
        } else if (v == tv_reward_detail_use_voucher) {
            // Before the detail response arrives, qr is "" and all three display flags are true.
            val voucher = UseVoucherFragment.newInstance(qr,showBarcode,showQr,showText)
            voucher.show(supportFragmentManager, voucher.tag)
        } else if (v == tv_reward_detail_share_to) {
            // Unlike the back buttons, this closes the screen without writing "wallet_tab".
            finish()

        } else if (v == tv_share) {

            // The transparent window background lets the dialog's own layout define its shape.
            // setCancelable(false) stops the back key and outside taps from dismissing it.
            val dialog = WalletNotesDialog(this, shareTo, shareNotes)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog.setCancelable(false)
        } else if (v == tv_reward_detail_back_btn) {
            finish()
            appPreference.putString("wallet_tab", "1")
        } else if (v == tv_reward_detail_about_merchant) {
            // Zero merchants opens shopId. One opens that merchant, whose id must be non-null.
            // With more than one, say three, the list is written to Paper under
            // "MULTIMERCHANT_LIST" and MultiDirectoryFragment is added into merchant_container on
            // the back stack, so Back removes it first.
            if (shopList.isNullOrEmpty()){
                DirectoryDetailActviity.startDirectoryDetailActivity(this, shopId)
            }else if (shopList.size == 1){
                DirectoryDetailActviity.startDirectoryDetailActivity(this, shopList.get(0).id!!)
            }else if (shopList.size > 1){
                Paper.book().write("MULTIMERCHANT_LIST", shopList)
                supportFragmentManager.beginTransaction().apply {
                    add(R.id.merchant_container, MultiDirectoryFragment())
                    this.addToBackStack(null)
                    commit()
                }
            }
        }else if (v == tv_share_wallet){
            // Sends plain text, the item name followed by shareLink on a new line, through a
            // system chooser so the user picks the target app.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "I am sharing you a voucher from Fireworks\u2026 $itemName" + "\n" + shareLink
            )
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share")
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, "Share"))
            }
        }

    /**
     * Opens a bookmark dialog with a transparent window background that the user cannot dismiss by
     * tapping outside or pressing back.
     */
    private fun walletBookMark(){
        val dialog = WalletBookMarkDialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        dialog.setCancelable(false)
    }

    /**
     * Listens for the "walletInfo" and "CancelPassword" actions. A "password" extra that is
     * non-blank after trimming wins over "title": it hides the share views and goes back. trim {
     * it <= ' ' } removes spaces and control characters.
     */
    private fun broadcast() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("walletInfo")
            intentFilter.addAction("CancelPassword")

            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    System.out.println("Test message " + intent.getStringExtra("title"))
                    if (intent.getStringExtra("password") != null && !intent.getStringExtra("password")!!
                            .trim { it <= ' ' }.isEmpty()
                    ) {
                        iv_share.visibility = View.GONE
                        tv_share.visibility = View.GONE
                        onBackPressed()
                    } else if (intent.getStringExtra("title") != null && !intent.getStringExtra(
                            "title"
                        )!!.trim { it <= ' ' }.isEmpty()
                    ) {
                        // Only the title "refresh" acts. It requires both "name" and "note" extras
                        // and shows the underlined shared-to label with the friend's name.
                        if (intent.getStringExtra("title") == "refresh") {
                            iv_share.visibility = View.VISIBLE
                            tv_share.visibility = View.VISIBLE
                            shareTo = intent.getStringExtra("name")!!
                            shareNotes = intent.getStringExtra("note")!!
                            tv_share.text =
                                "This coupon is shared to a friend!\n" + intent.getStringExtra("name")
                            tv_share.paintFlags = tv_share.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                        }
                    }
                }
            }

            // The receiver stays registered until onDestroy unregisters it.
            registerReceiver(broadcastReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // A receiver that failed to register is caught here too, as in broadcast().
    override fun onDestroy() {
        super.onDestroy()
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is null or
            // was never registered.
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null until broadcast() assigns it. It is shared between broadcast() and onDestroy.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
}
