/*
 * Shows one directory merchant's details. afterViews reads the id from the launching intent and
 * asks the presenter for the detail, and directoryDetailResponse fills the header, hours, address,
 * contact, website, social icons, HTML description and related rewards from the result. The
 * contact, website and social strings are kept in fields so that onClick and callPhone can use
 * them later. Tapping the number goes through checkPermission, and through
 * onRequestPermissionsResult when a request is made, before the dialer opens. When the screen is
 * opened with an empty id, onEvent fills the header from a sticky ProductDetailEventBus.
 */
package com.dorlario.mysogo.ui.directory.detail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.detail.DirectoryDetailResponse
import com.dorlario.mysogo.data.remote.model.directory.detail.RelatedRewardsItem
import com.dorlario.mysogo.data.remote.model.product.ProductResponse
import com.dorlario.mysogo.data.remote.model.product.ProductsItem
import com.dorlario.mysogo.eventbus.ProductDetailEventBus
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.directory.RelatedRewardAdapter
import com.dorlario.mysogo.view.listener.RewardListener
import com.dorlario.mysogo.view.listener.TenantListener

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class DirectoryDetailActviity : BaseActivityMVP<DirectoryDetailPresenter>(), DirectoryDetailView,
    RewardListener, TenantListener, View.OnClickListener, View.OnTouchListener {
    // A mostly vertical downward swipe closes the screen while it is shown full screen
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The start point is stored on ACTION_DOWN and read again on ACTION_UP; ACTION_MOVE and
        // other actions are ignored, and the !! throws if the event is null.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y
                // Screen y grows downward, so a positive valY means the finger moved down.
                // Example: down at (100, 200) and up at (130, 500) gives valY 300 and a sideways
                // move of 30, so back is triggered; up at (400, 260) gives a sideways move of 300
                // against 60 and does nothing.
                val valY: Float = y2 - y1
                if (isFullScreen) {
                    if (valY > 0 && abs(x2 - x1) < abs(y2 - y1)) {
                        onBackPressed()
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles its own
        // clicks and scrolling.
        return false
    }

    /**
     * The presenter gets this activity as its view, so its results come back through
     * directoryDetailResponse, showError, showLoading and hideLoading.
     */
    override fun instantiatePresenter(): DirectoryDetailPresenter {
        return DirectoryDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_directory_detail
    }

    /**
     * Gates the swipe-to-close in onTouch; it starts false.
     */
    private var isFullScreen = false
    lateinit var appPreference: AppPreference
    lateinit var merchantId: String
    /**
     * Set only when the response has a non-empty related rewards list; onClickReward indexes it by
     * the adapter position.
     */
    lateinit var relateRewardItem: List<RelatedRewardsItem>
    /**
     * Filled from the bundled product JSON in onEvent; onClickTenant indexes it by position.
     */
    lateinit var productList: ArrayList<ProductsItem>

    /**
     * Touch coordinates from MotionEvent.x and y, which are relative to the touched view.
     */
    var x1: Float = 0f
    var x2: Float = 0f
    var y1: Float = 0f
    var y2: Float = 0f

    /**
     * These start empty and are replaced once a successful response arrives.
     */
    private var strPhone = ""
    private var strWebsite = ""
    private var strFacebook = ""
    private var strInstagram = ""
    private var strTwitter = ""
    private var itemName: String = ""
    private var strFloorImage = ""
    private var productLink = ""


    override fun afterViews() {
        // A missing extra makes the !! throw, but an empty id passes; onClickTenant opens the
        // screen with an empty id.
        val merchantId: String? = intent.getStringExtra("directory_id")
        this.merchantId = merchantId!!
        appPreference = AppPreference.getInstance(this)

        // The website listener is attached here and again in directoryDetailResponse, while the
        // contact listener is only attached once a usable phone number arrives.
        findViewById<TextView>(R.id.tv_website_value).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        // A missing customer_id is sent as an empty string.
        presenter.getDirectoryDetail(appPreference.getString("customer_id") ?: "", this.merchantId)

    }

    override fun onClick(v: View?) {
        // The clicked view is compared with each looked-up view in turn; a view that matches none
        // of them does nothing.
        when (v) {
            findViewById<ImageView>(R.id.iv_back) -> {
                // The flag is written to preferences before finish, so it is still stored after
                // this screen closes.
                appPreference.putBoolean("BACK FROM DETAILS", true)
                finish()
            }
            findViewById<TextView>(R.id.tv_contact_value) -> {
              checkPermission()
            }
            findViewById<TextView>(R.id.tv_website_value) -> {
                try {
                    // A URL that fails isValidUrl is ignored without a message; the toast appears
                    // only when startActivity throws, for example when no app can handle the
                    // intent.
                    if (URLUtil.isValidUrl(strWebsite))
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strWebsite)))
                } catch (ex: Exception) {
                    Toast.makeText(
                        this@DirectoryDetailActviity,
                        "We are unable to open the link, as the link provided is incorrect.",
                        Toast.LENGTH_SHORT
                    ).show()
                    ex.printStackTrace()
                }
            }
            // Facebook, Instagram and Twitter follow the same pattern as the website row, each
            // using the URL stored from the response.
            findViewById<ImageView>(R.id.iv_facebook) -> {
                try {
                    if (URLUtil.isValidUrl(strFacebook))
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strFacebook)))
                } catch (ex: Exception) {
                    Toast.makeText(
                        this@DirectoryDetailActviity,
                        "We are unable to open the link, as the link provided is incorrect.",
                        Toast.LENGTH_SHORT
                    ).show()
                    ex.printStackTrace()
                }
            }
            findViewById<ImageView>(R.id.iv_instagram) -> {
                try {
                    if (URLUtil.isValidUrl(strInstagram))
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strInstagram)))
                } catch (ex: Exception) {
                    Toast.makeText(
                        this@DirectoryDetailActviity,
                        "We are unable to open the link, as the link provided is incorrect.",
                        Toast.LENGTH_SHORT
                    ).show()
                    ex.printStackTrace()
                }
            }
            findViewById<ImageView>(R.id.iv_twitter) -> {
                try {
                    if (URLUtil.isValidUrl(strTwitter))
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strTwitter)))
                } catch (ex: Exception) {
                    Toast.makeText(
                        this@DirectoryDetailActviity,
                        "We are unable to open the link, as the link provided is incorrect.",
                        Toast.LENGTH_SHORT
                    ).show()
                    ex.printStackTrace()
                }
            }

        }

    }


    override fun onBackPressed() {
        // Back navigation sets the same flag as the back icon, so either way of leaving records
        // it.
        super.onBackPressed()
        appPreference.putBoolean("BACK FROM DETAILS", true)

    }

    companion object {
        /**
         * The id is put under "directory_id", the key that afterViews and onEvent read.
         */
        fun startDirectoryDetailActivity(mContext: Context, merchantId: String) {
            val intent = Intent(mContext, DirectoryDetailActviity::class.java)
                .putExtra("directory_id", merchantId)
            mContext.startActivity(intent)
        }
    }

    /**
     * pos indexes relateRewardItem, and the !! throws when that reward has no id; the tapped image
     * view and its bitmap are passed on to the reward detail screen.
     */
    override fun onClickReward(pos: Int, imageView: ImageView, imageUrl: Bitmap) {
        RewardDetailActivity.startRewardDetailActivity(
            this,
            relateRewardItem[pos].id!!,
            imageView,
            imageUrl
        )
    }

    override fun directoryDetailResponse(directoryDetailResponse: DirectoryDetailResponse) {
        // Only a status equal to the api_success string fills the screen; any other status goes to
        // the else branch.
        if (directoryDetailResponse?.status == getString(R.string.api_success)) {
            Glide.with(this)
                .load(directoryDetailResponse.merchantDetails?.featuredImage)
                .apply(
                    RequestOptions().placeholder(R.drawable.pk_placeholder)
                        .error(R.drawable.pk_placeholder)
                )
                .into(findViewById(R.id.iv_shop_detail))

            // The !! throws when merchantDetails or its title is null; the title fills both the
            // shop and the directory title views.
            itemName = directoryDetailResponse.merchantDetails?.title!!
            findViewById<TextView>(R.id.tv_shop_title).text = itemName
            findViewById<TextView>(R.id.tv_directory_title).text = itemName

            // Example: an openTime of "9:00 AM" and a closeTime of "9:00 PM" give "Open Daily 9:00
            // AM - 9:00 PM"; if either is null, fixed hours are shown.
            if (directoryDetailResponse.merchantDetails.openTime != null &&
                directoryDetailResponse.merchantDetails.closeTime != null
            ) {
                findViewById<TextView>(R.id.tv_hours_value).text =
                    "Open Daily " + directoryDetailResponse.merchantDetails.openTime + " - " + directoryDetailResponse.merchantDetails.closeTime
            } else {
                findViewById<TextView>(R.id.tv_hours_value).text = "Open Daily 10:00 AM - 10:00 PM"
            }

            // An empty or null address hides the whole location row.
            if (directoryDetailResponse.merchantDetails?.address.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_shop_location).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_location_value).text =
                    directoryDetailResponse.merchantDetails?.address
            }


            // The !! throws on a null contact. An empty value or "-" hides the contact row; any
            // other value is shown and becomes tappable for dialing.
            strPhone = directoryDetailResponse.merchantDetails?.contact!!
            if (!strPhone.isNullOrEmpty() && strPhone != "-"){
                findViewById<TextView>(R.id.tv_contact_value).text = strPhone
                findViewById<TextView>(R.id.tv_contact_value).setOnClickListener(this)
            }else if (strPhone == "-"){
                findViewById<ConstraintLayout>(R.id.cl_contact_number).visibility = View.GONE
            }else{
                findViewById<ConstraintLayout>(R.id.cl_contact_number).visibility = View.GONE
            }


            // The !! throws on a null weburl. Any non-empty value is shown, even one that onClick
            // will later reject as an invalid URL.
            strWebsite = directoryDetailResponse.merchantDetails.weburl!!
            if (strWebsite.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_website_value).text = strWebsite
                findViewById<TextView>(R.id.tv_website_value).setOnClickListener(this)
            } else
                findViewById<ConstraintLayout>(R.id.cl_shop_website).visibility = View.GONE

            // Each social icon is shown and made clickable only when its URL is non-empty, and
            // hidden otherwise.
            strFacebook = directoryDetailResponse.merchantDetails.facebookUrl!!
            if (strFacebook.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_facebook).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_facebook).setOnClickListener(this)
            } else
                findViewById<ImageView>(R.id.iv_facebook).visibility = View.GONE

            strInstagram = directoryDetailResponse.merchantDetails.instagramUrl!!
            if (strInstagram.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_instagram).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_instagram).setOnClickListener(this)
            } else
                findViewById<ImageView>(R.id.iv_instagram).visibility = View.GONE

            strTwitter = directoryDetailResponse.merchantDetails.twitterUrl!!
            if (strTwitter.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_twitter).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_twitter).setOnClickListener(this)
            } else
                findViewById<ImageView>(R.id.iv_twitter).visibility = View.GONE

            // The social container is hidden only when all three URLs are empty; if any one is
            // set, one of the else-if branches makes it visible.
            if (strInstagram.isNullOrEmpty() && strFacebook.isNullOrEmpty() && strTwitter.isNullOrEmpty())
                findViewById<ConstraintLayout>(R.id.cl_social_links).visibility = View.GONE
            else {
                if (!strFacebook.isNullOrEmpty())
                    findViewById<ConstraintLayout>(R.id.cl_social_links).visibility = View.VISIBLE
                else if (!strInstagram.isNullOrEmpty())
                    findViewById<ConstraintLayout>(R.id.cl_social_links).visibility = View.VISIBLE
                else if (!strTwitter.isNullOrEmpty())
                    findViewById<ConstraintLayout>(R.id.cl_social_links).visibility = View.VISIBLE
            }

            // A null description is treated as empty, which hides the description view.
            val description: String = directoryDetailResponse.merchantDetails.description ?: ""
            if (description.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_description).visibility = View.GONE
            }else{
                // From API 24 the flagged fromHtml overload is used. LinkMovementMethod makes
                // links in the rendered HTML respond to taps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.tv_description).text =
                        Html.fromHtml(
                            description,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    findViewById<TextView>(R.id.tv_description).movementMethod =
                        LinkMovementMethod.getInstance()
                } else {
                    findViewById<TextView>(R.id.tv_description).text =
                        Html.fromHtml(
                            description
                        )
                    findViewById<TextView>(R.id.tv_description).movementMethod =
                        LinkMovementMethod.getInstance()
                }

            }

            // The !! throws when relatedRewards is null. The list is stored for onClickReward, and
            // the adapter reports taps back through this activity as its RewardListener.
            if (directoryDetailResponse.relatedRewards!!.isNotEmpty()) {
                relateRewardItem = directoryDetailResponse.relatedRewards
                val relateRewardAdapter = RelatedRewardAdapter(relateRewardItem, this)
                findViewById<RecyclerView>(R.id.rv_related_rewards).layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.rv_related_rewards).adapter = relateRewardAdapter
                findViewById<RecyclerView>(R.id.rv_related_rewards).setHasFixedSize(true)
                // Turning off nested scrolling stops the list from taking part in nested scrolling
                // with the views around it.
                findViewById<RecyclerView>(R.id.rv_related_rewards).isNestedScrollingEnabled = false
            } else {
                findViewById<TextView>(R.id.tv_related_rewards).visibility = View.GONE
            }

        } else {
            // On failure the related rewards header is hidden, and the status text is shown as an
            // alert unless it is the literal string "null"; the !! throws if the status is null.
            findViewById<TextView>(R.id.tv_related_rewards).visibility = View.GONE
            if (directoryDetailResponse.status!! != "null")
                AppUtil.showAlertDialog(
                    this,
                    getString(R.string.app_name),
                    directoryDetailResponse.status!!
                )
        }
    }

    /**
     * Network and timeout errors reported by the presenter are shown through the ServerErrorUtils
     * dialogs.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        // Loading is logged and then shown with the progress dialog of the base activity.
        Timber.i("show Loading Reward Detail")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Reward Detail")
        hideProgressDialog()
    }

    override fun onClickTenant(pos: Int) {
        // The product is posted as a sticky event, so a new instance of this screen receives it
        // when it registers in onStart; launching with an empty id lets onEvent apply it.
        EventBus.getDefault().postSticky(ProductDetailEventBus(productList[pos]))
        startDirectoryDetailActivity(this, "")

    }

    /**
     * Category taps do nothing on this screen.
     */
    override fun onClickCategory(pos: Int) {

    }

    /**
     * Dials when CALL_PHONE is already granted or when a rationale should be shown; otherwise it
     * requests the permission with code 42, and the answer arrives in onRequestPermissionsResult.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                this@DirectoryDetailActviity,
                Manifest.permission.CALL_PHONE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this@DirectoryDetailActviity,
                    Manifest.permission.CALL_PHONE
                )
            ) {
                // No rationale is shown and no request is made; the dialer opens without it
                callPhone()
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(
                    this@DirectoryDetailActviity,
                    arrayOf(Manifest.permission.CALL_PHONE), 42
                )
            }
        } else {
            // Permission has already been granted
            callPhone()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only code 42, the one used by checkPermission, is handled; other codes are ignored, and
        // a denial dials nothing.
        when (requestCode) {
            42 -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {

                    callPhone()

                }
                return
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with strPhone filled in, taken from the latest successful
     * response.
     */
    private fun callPhone() {
        this@DirectoryDetailActviity.startActivity(
            Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:${strPhone}")
            )
        )
    }

    /**
     * Calls the DirectoryDetailView implementation of showError(Int) through a qualified super
     * call.
     */
    override fun showError(i: Int) {
        super<DirectoryDetailView>.showError(i)
    }

    /**
     * Because the subscription is sticky, the last posted ProductDetailEventBus is delivered as
     * soon as this screen registers. It arrives on the main thread because it updates views, and
     * is applied only when the screen was opened with an empty id.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(productDetailEventBus: ProductDetailEventBus) {
        if (!intent.getStringExtra("directory_id").isNullOrEmpty()) return
        Glide.with(this)
            .load(productDetailEventBus.productsItem.image)
            .apply(
                RequestOptions().placeholder(R.drawable.hubmall_logo_small)
                    .error(R.drawable.hubmall_logo_small)
            )
            .into(findViewById<ImageView>(R.id.iv_shop_detail))

        // The product name and description are set as plain text, without the HTML rendering used
        // for merchant descriptions.
        findViewById<TextView>(R.id.tv_shop_title).text = productDetailEventBus.productsItem.name
        findViewById<TextView>(R.id.tv_description).text =
            productDetailEventBus.productsItem.description

        // The bundled all_products JSON is read in full, with use closing the reader, and parsed
        // with gson; the !! throws if it has no products. The result feeds onClickTenant.
        productList = AppUtil.gson.fromJson(
            resources.openRawResource(R.raw.all_products).bufferedReader().use { it.readText() },
            ProductResponse::class.java
        ).products!!

    }

    /**
     * Registering in onStart means a pending sticky event is delivered as soon as the screen
     * becomes visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * After unregistering, non-sticky events posted while the screen is stopped are not delivered
     * to it.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
