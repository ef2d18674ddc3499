/*
 * Displays one facility's details, fetched by the presenter with the id from the "directory_id"
 * extra, or product data from a sticky event when that id is empty. afterViews reads the extra,
 * wires the back and contact clicks and starts the request. The presenter answers later through
 * directoryDetailResponse or the error and loading callbacks, and these fill or hide the detail
 * blocks. Tapping the contact number goes through the phone permission check to the dialer with
 * strPhone. onClickTenant posts a product as a sticky event and opens another instance with an
 * empty id.
 */
package com.dorlario.mysogo.ui.facility.detail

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
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.detail.FacilityDetailResponse
import com.dorlario.mysogo.data.remote.model.product.ProductResponse
import com.dorlario.mysogo.data.remote.model.product.ProductsItem
import com.dorlario.mysogo.eventbus.ProductDetailEventBus
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.listener.RewardListener
import com.dorlario.mysogo.view.listener.TenantListener
import kotlinx.android.synthetic.main.activity_facility_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Shows one facility's details fetched by the "directory_id" extra. When opened with an empty id,
 * while started it also takes the sticky ProductDetailEventBus and fills the same views from that product.
 */
class FacilityDetailActivity : BaseActivityMVP<FacilityDetailPresenter>(), FacilityDetailView, RewardListener,TenantListener, View.OnClickListener, View.OnTouchListener {



    /**
     * Number handed to the dialer by callPhone. Only directoryDetailResponse sets it, so without a
     * contact the dialer opens with just "tel:".
     */
    private var strPhone = ""
    private var strWebsite = ""
    private var strFacebook = ""
    private var strInstagram = ""
    private var strTwitter = ""
    private var itemName = ""
    private var strFloorImage = ""
    private var productLink = ""

    lateinit var appPreference: AppPreference
    /**
     * Set in afterViews. onEvent reads it, so afterViews must have run before a product event is
     * handled, or the lateinit access throws.
     */
    lateinit var merchantId:String

    /**
     * Filled only in onEvent from the bundled product JSON. onClickTenant indexes into it by list
     * position.
     */
    lateinit var productList : ArrayList<ProductsItem>
    /**
     * ACTION_DOWN stores x1 and y1, and ACTION_UP stores x2 and y2. The pair is compared to detect
     * a swipe.
     */
    var x1:Float=0f
    var x2:Float=0f
    var y1:Float=0f
    var y2:Float=0f
    private var isFullScreen = false
    companion object {
        fun startDirectoryDetailActivity(mContext: Context, merchantId: String) {
            val intent = Intent(mContext, FacilityDetailActivity::class.java)
                .putExtra("directory_id", merchantId)
            mContext.startActivity(intent)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y
                // A downward, mostly vertical swipe leaves full screen
                val dx = x2 - x1
                // Example: down at (100,200) and up at (130,500) gives dx 30 and dy 300. The swipe
                // runs downward and is more vertical than horizontal, so in full screen it goes
                // back.
                if(isFullScreen && (y1 < y2 &&  Math.abs(dx) < Math.abs(y2 - y1))){
                    onBackPressed()
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false
    }


    override fun onClickReward(pos: Int,imageView: ImageView,imageUrl:Bitmap) {
    }

    override fun onClickTenant(pos: Int) {
        // Sticky, so the new instance still receives the product when it registers in onStart,
        // even though it is posted before that instance exists.
        EventBus.getDefault().postSticky(ProductDetailEventBus(productList.get(pos)))
        // The empty id is what lets the new instance's onEvent accept the product. Its afterViews
        // still calls getDirectoryDetail with the empty id.
        startDirectoryDetailActivity(this, "")
    }

    override fun onClickCategory(pos: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_facility_detail
    }

    override fun instantiatePresenter(): FacilityDetailPresenter {
        return FacilityDetailPresenter(this)
    }

    override fun afterViews() {
        // The `!!` throws if the extra is absent. startDirectoryDetailActivity always puts it.
        merchantId = intent.getStringExtra("directory_id")!!

        appPreference = AppPreference.getInstance(this)


        iv_back.setOnClickListener(this)
        tv_contact_value.setOnClickListener(this)
        // The result arrives later, on the main thread, through directoryDetailResponse or one of
        // the error callbacks.
        presenter.getDirectoryDetail(merchantId)
    }

    override fun onClick(v: View?) {
        if(v == iv_back){
            finish()
        }else if(v == tv_contact_value){
            checkPermission()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Records the back navigation in preferences after super runs. iv_back calls finish()
        // directly, so it does not set this flag.
        appPreference.putBoolean("BACK FROM DETAILS", true)
    }

    override fun directoryDetailResponse(directoryDetailResponse: FacilityDetailResponse) {
        // Success is a status equal to the api_success string. Any other status is shown to the
        // user in an alert, unless it is the literal text "null".
        if(directoryDetailResponse?.status.equals(getString(R.string.api_success))){

            Glide.with(this@FacilityDetailActivity)
                .load(directoryDetailResponse?.facilityDetails?.featuredImage)
                .apply(
                    RequestOptions().placeholder(R.drawable.pk_placeholder)
                        .error(R.drawable.pk_placeholder)
                )
            .into(iv_shop_detail)

            // The title must be non-null here, or the `!!` throws before any text views are
            // filled.
            itemName = directoryDetailResponse?.facilityDetails?.title!!

            tv_shop_title.text = directoryDetailResponse?.facilityDetails?.title
            tv_facility_title.text = itemName

            // Both times are needed. If either one is missing, the fixed text "10:00 AM - 10:00
            // PM" is shown instead.
            if(directoryDetailResponse?.facilityDetails?.openTime != null && directoryDetailResponse?.facilityDetails?.closeTime != null){
                tv_hours_value.text = "Open Daily ${directoryDetailResponse?.facilityDetails?.openTime} - ${directoryDetailResponse?.facilityDetails?.closeTime}"
            }else{
                tv_hours_value.text = "Open Daily 10:00 AM - 10:00 PM"
            }

            // A null or empty direction hides the whole location block rather than leaving a blank
            // row.
            if(directoryDetailResponse?.facilityDetails?.direction.isNullOrEmpty()){
                cl_shop_location.visibility = View.GONE
            }else{
                tv_location_value.text = directoryDetailResponse?.facilityDetails?.direction
            }

            if(directoryDetailResponse?.facilityDetails?.contact.isNullOrEmpty()){
                cl_contact_number.visibility = View.GONE
            }else{
                tv_contact_value.text = directoryDetailResponse?.facilityDetails?.contact
                // The dialer therefore gets exactly the text shown in tv_contact_value.
                strPhone = directoryDetailResponse?.facilityDetails?.contact!!
            }

            if(directoryDetailResponse?.facilityDetails?.description.isNullOrEmpty()){
                tv_description.visibility = View.GONE
            }else{
                // From API 24, fromHtml takes flags, and compact mode separates block elements
                // with single line breaks. Older devices use the one-argument form. In both cases
                // LinkMovementMethod makes links in the text tappable.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    tv_description.setText(Html.fromHtml(directoryDetailResponse?.facilityDetails?.description, Html.FROM_HTML_MODE_COMPACT))
                    tv_description.movementMethod = LinkMovementMethod.getInstance()
                }else{
                    tv_description.setText(Html.fromHtml(directoryDetailResponse?.facilityDetails?.description))
                    tv_description.movementMethod = LinkMovementMethod.getInstance()
                }
            }

        }else if (!directoryDetailResponse.status!!.equals("null")) {
            // The server's status text itself becomes the alert message.
            AppUtil.showAlertDialog(this, getString(R.string.app_name), directoryDetailResponse.status!!)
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
     * If already granted, the number is dialled at once. If not, permission is requested with code
     * 42 only when no rationale is due. Otherwise the number is dialled, as dialling needs no permission.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CALL_PHONE
                )
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.CALL_PHONE
                    ),
                    42
                )
            } else {
                callPhone()
            }
        } else {
            callPhone()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when {
            // 42 matches the code used in checkPermission. grantResults is empty when the request
            // is cancelled, hence the size check. A denial does nothing.
            requestCode == 42 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone()
                }
            }
        }
    }

    private fun callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call and no CALL_PHONE permission is required.
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:$strPhone")
        this@FacilityDetailActivity.startActivity(callIntent)
    }

    override fun onStart() {
        super.onStart()
        // Registering delivers any pending sticky ProductDetailEventBus to onEvent right away.
        // onStop unregisters, so nothing arrives while stopped. The sticky event is not removed
        // here, so it is delivered again on every onStart.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(productDetailEventBus: ProductDetailEventBus) {
        // Instances opened with a real facility id ignore product events, so a leftover sticky
        // event cannot overwrite the facility's data.
        if (merchantId.isNotEmpty()) return

        Glide.with(this@FacilityDetailActivity)
            .load(productDetailEventBus.productsItem.image)
            .apply(
                RequestOptions().placeholder(R.drawable.hubmall_logo_small)
                    .error(R.drawable.hubmall_logo_small)
            )
            .into(iv_shop_detail)

        tv_shop_title.text = productDetailEventBus.productsItem.name
        tv_description.text = productDetailEventBus.productsItem.description
        // Reads the entire bundled all_products JSON into memory and parses it with the shared
        // Gson. The `!!` below requires a products list to be present.
        val jsonFileString = resources.openRawResource(R.raw.all_products).bufferedReader().use { it.readText() }
        val dataList = AppUtil.gson.fromJson(jsonFileString, ProductResponse::class.java)

        // This is the only place productList is assigned, so onClickTenant relies on a product
        // event having been handled first.
        productList = dataList.products!!



    }
}
