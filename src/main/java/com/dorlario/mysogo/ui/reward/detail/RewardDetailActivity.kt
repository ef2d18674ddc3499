/*
 * Shows one reward fetched by its coupon id and runs its redemption flow. afterViews reads the
 * coupon id and the stored customer and merchant ids, then asks the presenter for the detail.
 * rewardDetailResponse fills the fields that the click handlers and checkout calls read later:
 * item id, price, shop list and collection methods. The redeem button checks the stored NRIC,
 * phone, customer type, point balance and chosen collection method in that order, adding a
 * verification fragment or opening a confirm dialog; verification fragments come back through
 * onDataVerified. verifyPassword starts the checkout, and each checkout response stores the new
 * balance under "point" and shows a success dialog.
 */
package com.dorlario.mysogo.ui.reward.detail

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.reward.detail.MerchantItem
import com.dorlario.mysogo.data.remote.model.reward.detail.RewardDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.ui.reward.checkout.CheckoutConfirmFragment
import com.dorlario.mysogo.ui.reward.checkout.CheckoutNRICFragment
import com.dorlario.mysogo.ui.reward.checkout.CheckoutPhoneFragment
import com.dorlario.mysogo.ui.reward.multiMerchant.MultiMerchantFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.CheckoutSuccessDialog
import com.dorlario.mysogo.view.listener.DataVerifyListener

import io.paperdb.Paper

import kotlinx.android.synthetic.main.activity_reward_detail.*

import kotlin.math.abs

import timber.log.Timber

/**
 * Acts as the presenter's view and handles clicks, touches and data-verified callbacks itself;
 * fragments it adds sit in checkout_container above the detail layout.
 */
class RewardDetailActivity : BaseActivityMVP<RewardDetailPresenter>(),
    RewardDetailView,
    View.OnClickListener,
    View.OnTouchListener,
    DataVerifyListener {


    private var loaded: Boolean = false

    /**
     * Forwards to the default body declared in RewardDetailView; naming the interface in super<>
     * makes the call resolve to that implementation.
     */
    override fun showError(stringId: Int) {
        super<RewardDetailView>.showError(stringId)
    }

    /**
     * Set from the "coupon_id" extra in afterViews; as a lateinit, reading it before then throws.
     */
    lateinit var couponId: String
    lateinit var appPreference: AppPreference

    /**
     * Finger positions recorded by onTouch: x1 and y1 on press, x2 and y2 on release.
     */
    var x1 = 0.0f
    var x2 = 0.0f
    var y1 = 0.0f
    var y2 = 0.0f

    /**
     * Text taken from the detail response; the plus button compares the quantity with its
     * toIntOrNull value.
     */
    private var purchaseLimit: String = ""
    private var limitMessage: String = ""
    private var itemId: String = ""
    private var itemImage: String = ""
    private var itemName: String = ""
    private var redeemPoint: String = ""
    /**
     * Numeric price per item used by the redeem button's balance check, while redeemPoint holds
     * the display text shown to the user.
     */
    private var pointRaw: Int = 0
    /**
     * Kept as text and overwritten from the quantity view when redeem is pressed, so checkout uses
     * the quantity shown at that moment.
     */
    private var itemQuantity: String = "1"
    private var shopId: String = ""
    /**
     * Replaced only when the response has a non-empty merchant list; its size decides where "about
     * merchant" navigates.
     */
    private var shopList = ArrayList<MerchantItem>()
    private var moreDetailsUrl: String = ""
    /**
     * Copied from the status of whichever collection method is checked, then passed to the
     * checkout fragments.
     */
    private var methodShipping = false
    private var gift = false
    private var delivery = false
    private var pickup = false
    /**
     * Swipe-down closing in onTouch acts only while this is true.
     */
    private var isFullScreen = false
    /**
     * Id of the checked collection-method radio button as text; both redeem paths refuse to
     * continue while it is empty.
     */
    private var collectionMethod: String = ""


    companion object {

        /**
         * Holds the bitmap handed to startRewardDetailActivity in a static field rather than
         * passing it through the intent.
         */
        var myBitmap: Bitmap? = null
        /**
         * Assigned in instantiatePresenter, so it holds the presenter of the most recently created
         * instance of this screen.
         */
        lateinit var rewardDetailPresenter: RewardDetailPresenter


        /**
         * Puts the coupon id under "coupon_id", the key afterViews reads with !!, so callers must
         * pass a real id.
         */
        fun startRewardDetailActivity(
            activity: Activity,
            couponId: String,
            imageView: ImageView,
            imageUrl: Bitmap
        ) {
            val intent = Intent(activity, RewardDetailActivity::class.java)
                .putExtra("coupon_id", couponId)

            myBitmap = imageUrl

            activity.startActivity(intent)
        }
    }

    /**
     * On release, the screen closes only when the finger moved down and the vertical travel
     * exceeds the horizontal. For example, a press at (100,200) and a release at (130,500) gives
     * deltaX 30 against 300, so it closes. Returning false leaves the event to the view's other
     * handlers.
     */
    override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {

            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
            }

            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y
                val valueY = this.y1
                val deltaX: Float = x2 - x1
                if (isFullScreen) {
                    if (valueY < y2 && abs(deltaX) < abs(y2 - valueY)) {
                        // mostly vertical swipe down closes the screen
                        onBackPressed()
                    }

                }
            }
        }
        return false
    }


    /**
     * Also stores the presenter in the companion field before handing it to the base class.
     */
    override fun instantiatePresenter(): RewardDetailPresenter {
        rewardDetailPresenter = RewardDetailPresenter(this)
        return rewardDetailPresenter
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_reward_detail
    }

    /**
     * The coupon id and preferences must be set before the request. The stored customer_id and
     * merchant_id are read with !!, so a missing value throws here. The result arrives later
     * through rewardDetailResponse.
     */
    override fun afterViews() {

        couponId = intent.getStringExtra("coupon_id")!!
        appPreference = AppPreference.getInstance(this)

        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_arrow_down_grey)
            setDisplayHomeAsUpEnabled(true)
        }

        val customerId = appPreference.getString("customer_id")!!
        val merchantId = appPreference.getString("merchant_id")!!

        presenter.getRewardDetail(customerId, merchantId, couponId)




        iv_reward_detail_back.setOnClickListener(this)
        iv_plus.setOnClickListener(this)
        iv_minus.setOnClickListener(this)
        tv_reward_detail_redeem_button.setOnClickListener(this)
        tv_reward_detail_more_detail.setOnClickListener(this)
        tv_reward_detail_about_merchant.setOnClickListener(this)
        tv_share_reward.setOnClickListener(this)
    }

    /**
     * Adds rather than replaces, and records a back-stack entry, so onBackPressed removes the
     * fragment and reveals the detail again.
     */
    fun changeFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.checkout_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Success means the status equals the api_success string. The new balance replaces the stored
     * "point" value that later redeem checks parse. Failure shows the server message, read with
     * !!.
     */
    override fun rewardCheckoutResponse(checkOutResponse: CheckOutResponse) {

        if (checkOutResponse.status == getString(R.string.api_success)) {
            appPreference.putString("point", checkOutResponse.balance)
            var dialog = CheckoutSuccessDialog(this)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), checkOutResponse.message!!)
        }
    }

    /**
     * Same as the reward response, except that cancelling the success dialog by back or an outside
     * tap closes this screen and stores "1" under "wallet_tab".
     */
    override fun pickupCheckoutResponse(checkOutResponse: CheckOutResponse) {
        if (checkOutResponse.status == getString(R.string.api_success)) {
            appPreference.putString("point", checkOutResponse.balance)
            var dialog = CheckoutSuccessDialog(this)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setOnCancelListener {
                finish()
                appPreference.putString("wallet_tab", "1")
            }
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), checkOutResponse.message!!)
        }
    }

    /**
     * Same handling as the reward response; the screen stays open after the dialog is dismissed.
     */
    override fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse) {

        if (checkOutResponse.status == getString(R.string.api_success)) {
            appPreference.putString("point", checkOutResponse.balance)

            var dialog = CheckoutSuccessDialog(this)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), checkOutResponse.message!!)
        }
    }

    /**
     * Checkout runs only after the password check succeeds. It uses the item id from the detail
     * response and the quantity and collection method captured at the redeem tap.
     */
    override fun verifyPassword(commonResponse: CommonResponse) {

        if (commonResponse.status == getString(R.string.api_success)) {
            presenter.rewardCheckout(
                itemId,
                appPreference.getString("customer_id")!!,
                itemQuantity,
                collectionMethod
            )
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun sendOTPResponse(commonResponse: CommonResponse) {
    }

    override fun verifyOTPResponse(commonResponse: CommonResponse) {
    }

    override fun voucherShareApiResponse(commonResponse: CommonResponse) {
    }

    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {
    }

    override fun updatePhoneResponse(commonResponse: CommonResponse) {

    }

    override fun updateNricResponse(commonResponse: CommonResponse) {

    }

    /**
     * Finds the tapped view by comparing it with each synthetic view reference in turn.
     */
    override fun onClick(p0: View?) {

        if (p0 == iv_reward_detail_back) {
            onBackPressed()
        } else if (p0 == iv_minus) {
            // Quantity never drops below 1: at 1 the minus button leaves it unchanged.
            var quantity = tv_redeem_quantity.text.toString().toInt()
            if (quantity != 1) {
                quantity -= 1
            }
            tv_redeem_quantity.text = quantity.toString()

        } else if (p0 == iv_plus) {
            // Stops when the quantity equals the parsed limit. For example, with a limit of "3",
            // tapping at 3 shows limitMessage instead of going to 4.
            var quantity = tv_redeem_quantity.text.toString().toInt()
            if (quantity != purchaseLimit.toIntOrNull()) {
                quantity += 1
                tv_redeem_quantity.text = quantity.toString()
            } else {
                // Toasts show plain text, so the limit message is passed as is.
                Toast.makeText(this, limitMessage, Toast.LENGTH_SHORT).show()
            }
        } else if (p0 == tv_reward_detail_redeem_button) {

            // The quantity is saved to the field and to preferences before branching, so whichever
            // fragment opens sees the current value.
            itemQuantity = tv_redeem_quantity.text.toString()
            appPreference.putString("reward_quantity", itemQuantity)
            val userNRIC = appPreference.getString("user_nric")
            val userPhone = appPreference.getString("user_phone")
            val userType = appPreference.getString("customer_type")


            // A missing NRIC is handled first, then a missing phone (the text "-" counts as
            // missing), then the tourist check, and only then the point balance.
            if (userNRIC.isNullOrEmpty()) {
                // change fragment to nric verification
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(
                    R.id.checkout_container,
                    CheckoutNRICFragment.newInstance(itemId, itemQuantity, gift, methodShipping, collectionMethod)
                )
                transaction.addToBackStack(null)
                transaction.commit()

            } else if (userPhone.isNullOrEmpty() || userPhone == "-") {
                // change fragment to phone verification
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(
                    R.id.checkout_container,
                    CheckoutPhoneFragment.newInstance(itemId, itemQuantity, gift, methodShipping, collectionMethod)
                )
                transaction.addToBackStack(null)
                transaction.commit()

            } else if (userType!!.lowercase() == "tourist") {
                AppUtil.showTouristCheckDialog(this)
            } else {
                // The stored balance may contain thousands separators, which are stripped. For
                // example, "1,500" becomes 1500, and with pointRaw 500 and quantity 3 the total of
                // 1500 passes.
                val checkoutPointValue =
                    appPreference.getString("point")!!.replace(",", "").toInt()
                val totalPoints = pointRaw * itemQuantity.toInt()
                if (checkoutPointValue == totalPoints || checkoutPointValue > totalPoints) {

                    if (collectionMethod.isEmpty()) {
                        Toast.makeText(this, "Please Choose A Collection Method", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        // The confirm fragment receives the presenter and is shown as a dialog, so
                        // it does not add a back-stack entry.
                        val fragment = CheckoutConfirmFragment.newInstance(
                            presenter, itemId, itemName, redeemPoint, gift, methodShipping, collectionMethod, itemQuantity
                        )
                        fragment.show(supportFragmentManager, fragment.tag)
                    }

                } else {
                    AppUtil.showAlertDialog(this, "SOGO", "Insufficient Points for this redemption.")
                }

            }

        } else if (p0 == tv_reward_detail_more_detail) {
            CommonWebviewActivity.startCommonWebviewActivity(this, "More Details", moreDetailsUrl)
        } else if (p0 == tv_reward_detail_about_merchant) {
            // With no merchant list, the response's single merchant id is used; with one entry,
            // that entry's id; with several, the list is written to Paper under
            // "MULTIMERCHANT_LIST" before the chooser fragment is added.
            if (shopList.isEmpty()) {
                DirectoryDetailActviity.startDirectoryDetailActivity(this, shopId)
            } else if (shopList.size == 1) {
                DirectoryDetailActviity.startDirectoryDetailActivity(this, shopList[0].id!!)
            } else if (shopList.size > 1) {
                Paper.book().write("MULTIMERCHANT_LIST", shopList)
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.checkout_container, MultiMerchantFragment())
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }else if (p0 == tv_share_reward){

            // Shares a fixed plain-text message through the system chooser; no reward data is
            // included.
            val shareAppIntent = Intent()
            shareAppIntent.action = Intent.ACTION_SEND
            shareAppIntent.type = "text/plain"
            shareAppIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Check out SOGO Loyalty Program to make your shopping experience more delightful."
            )
            startActivity(
                Intent.createChooser(
                    shareAppIntent,
                    "Send to"
                )
            )

        }



    }

    /**
     * Only the first entry of details is used. Most fields are read with !!, so a missing id,
     * title, points, image, merchant id, more-details link, validity, dates or collection methods
     * throws here.
     */
    override fun rewardDetailResponse(rewardDetailResponse: RewardDetailResponse) {

        if (rewardDetailResponse.status == getString(R.string.api_success)) {

            if (AppUtil.is_multi()) {
                // match the reward's mall against the cached mall list
                val mall = rewardDetailResponse.details!![0]?.mall
                if (mall == null) {
                    tv_reward_detail_mall.visibility = View.GONE
                } else {
                    val mallList =
                        Paper.book().read<ArrayList<MallItem>>("Mall List")

                    if (!mallList.isNullOrEmpty()) {
                        for (i in mallList.indices) {
                            if (mallList[i].id == mall.toString()) {
                            }
                        }
                    }
                }

            } else {
                tv_reward_detail_mall.visibility = View.GONE
            }

            // A null gift flag counts as false.
            gift = rewardDetailResponse.details!![0]?.gift ?: false
            itemImage = rewardDetailResponse.details!![0]?.featuredImage!!
            appPreference.putString("reward_image", itemImage)

            // The placeholder image is shown both while loading and if the load fails.
            Glide.with(this).asBitmap().load(itemImage)
                .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder))
                .into(iv_reward_detail)
            itemId = rewardDetailResponse.details!![0]?.id!!
            appPreference.putString("reward_id", itemId)

            itemName = rewardDetailResponse.details!![0]?.title!!
            appPreference.putString("reward_title", itemName)

            redeemPoint = rewardDetailResponse.details!![0]?.points!!
            // The numeric price is kept apart from the display text and also stored under
            // "reward_point".
            pointRaw = rewardDetailResponse.details!![0]?.pointsRaw!!
            appPreference.putInt("reward_point", pointRaw)
            var mall = rewardDetailResponse.details!![0]?.merchantName
            if (mall.isNullOrEmpty()) {
                tv_reward_detail_mall.visibility = View.GONE

            } else {
                tv_reward_detail_mall.text = mall
            }
            shopId = rewardDetailResponse.details!![0]?.merchantid!!

            if (!rewardDetailResponse.details!![0]?.merchantList.isNullOrEmpty()) {
                shopList = rewardDetailResponse.details!![0]?.merchantList!!
            }
            moreDetailsUrl = rewardDetailResponse.details!![0]?.moreDetails!!

            tv_reward_detail_title.text = itemName
            tv_reward_detail_point.text = rewardDetailResponse.details!![0]?.points

            if (rewardDetailResponse.details!![0]?.validity!!.contains("Valid", true)) {
                tv_validity_value.text = rewardDetailResponse.details!![0]?.validityMessage
            } else {
                tv_validity_value.text = rewardDetailResponse.details!![0]?.validityMessage
            }

            // An empty purchase end date hides both the period title and its value.
            if (rewardDetailResponse.details!![0]?.purchaseEnd!!.isEmpty()) {
                tv_reward_detail_redeem_period_title.visibility =
                    View.GONE
                tv_reward_detail_redeem_period.visibility =
                    View.GONE
            } else {
                tv_reward_detail_redeem_period.text =
                    "Validity period till ${rewardDetailResponse.details!![0]?.purchaseEnd}"
            }

            // Hidden only when both start and end dates are empty; if only one is present, the
            // text still reads "start - end" with the other side blank.
            if (rewardDetailResponse.details!![0]?.redeemStart!!.isEmpty() && rewardDetailResponse.details!![0]?.redeemEnd!!.isEmpty()) {
                tv_reward_detail_validation_period_title.visibility =
                    View.GONE
                tv_reward_detail_validation_period.visibility =
                    View.GONE
            } else {
                tv_reward_detail_validation_period.text =
                    "${rewardDetailResponse.details!![0]?.redeemStart} - ${rewardDetailResponse.details!![0]?.redeemEnd}"
            }
            val data = rewardDetailResponse.details!![0]?.description
            if (data != null) {
                // The description is loaded as HTML with no base URL, so only absolute links
                // inside it resolve.
                webview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
            }


            /**
             * collection method
             */

            cl_redemption_venue.visibility = View.GONE
            cl_collection_method.visibility = View.VISIBLE
            val collectionMethods = rewardDetailResponse.details!![0]?.collectionMethod!!


            // The listener is set before the buttons are added, so auto-checking a single option
            // below still updates collectionMethod. Button ids are the method ids parsed to Int,
            // so the checked id turned back into text matches the method id; for example, id "2"
            // gives button 2, then "2".
            rg_collection_method.setOnCheckedChangeListener { group, checkedId ->
                collectionMethod = checkedId.toString()
                for (i in 0 until collectionMethods.size) {
                    if (collectionMethod == collectionMethods[i].id) {
                        methodShipping = collectionMethods[i].status!!
                    }
                }

            }

            for (i in 0 until collectionMethods.size) {
                // Enabled and disabled states both use black, so the radio circle keeps the same
                // colour either way.
                val colorStateList = ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_enabled),
                        intArrayOf(android.R.attr.state_enabled),
                    ), intArrayOf(Color.BLACK, Color.BLACK)
                )
                val b = RadioButton(this)
                b.setButtonTintList(colorStateList)
                b.setText(collectionMethods[i].title)
                b.setId(collectionMethods[i].id!!.toInt())
                rg_collection_method.addView(b)
                // When there is only one method, it is checked for the user, which fills
                // collectionMethod and methodShipping through the listener above.
                if (collectionMethods.size == 1) {
                    b.setChecked(true)
                }

            }
            // The pickup and delivery flags are overwritten only when the response supplies a
            // value.
            rewardDetailResponse.details!![0]?.pickup?.let { pickup = it }
            rewardDetailResponse.details!![0]?.delivery?.let { delivery = it }


            // A stock status of 0 hides the quantity controls, shows the stock message on the
            // button and sets its background alpha to 128 of 255, about half opacity.
            if (rewardDetailResponse.details!![0]?.stockStatus == 0) {
                tv_redeem_quantity.visibility = View.GONE
                iv_plus.visibility = View.GONE
                iv_minus.visibility = View.GONE
                tv_reward_detail_redeem_button.text =
                    rewardDetailResponse.details!![0]?.stockMessage
                tv_reward_detail_redeem_button.background.alpha = 128


            }
            purchaseLimit = rewardDetailResponse.details!![0]?.purchaseLimit.toString().toString()
            limitMessage = rewardDetailResponse.details!![0]?.limitMessage.toString().toString()

        } else {
            // A failed status shows the server message, read with !!.
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                rewardDetailResponse.message!!
            )
        }
    }

    /**
     * Text errors from the presenter go to the shared network error dialog.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }


    /**
     * The presenter wraps each request in these calls, which show and hide the base class's
     * progress dialog.
     */
    override fun showLoading() {
        Timber.i("show Loading Reward Detail")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Reward Detail")
        hideProgressDialog()
    }

    /**
     * The back arrow, swipe-down and system back all come here: the top added fragment is popped
     * first, and the screen finishes only when none remain.
     */
    override fun onBackPressed() {

        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack(); // pop current fragment
        } else {
            finish()
        }
    }


    /**
     * Each popBackStack call queues one pop, so the count is read once up front and the loop
     * queues one pop per entry present when it starts.
     */
    fun popAll() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        for (i in 0 until backStackCount) {
            supportFragmentManager.popBackStack()
        }
    }


    /**
     * Called after a verification fragment succeeds. It parses the display text rather than using
     * pointRaw: "2,400 Pts" becomes "2,400 ", then "2400 ", then "2400", and "FREE" counts as 0.
     */
    override fun onDataVerified() {
        var checkPoints = appPreference.getString("point")!!.replace(",", "").toInt()
        var redeemPoints = ""

        if(redeemPoint.contains("Pts")){
            redeemPoints = redeemPoint.replace("Pts", "")
        }else if(redeemPoint.contains("FREE")){
            redeemPoints = "0"
        }

        var cleanPoints = redeemPoints.replace(",","")
        Log.d("CLEAN POINTS", cleanPoints)

        cleanPoints = cleanPoints.replace(" ", "")

        // Passes when the balance is at least the price times the quantity; for example, 1200
        // against 1200 for one item passes.
        val totalPoints = cleanPoints.toInt() * itemQuantity.toInt()
        if (checkPoints == totalPoints || checkPoints > totalPoints) {
            if (collectionMethod.isEmpty()) {
                Toast.makeText(this, "Please Choose A Collection Method", Toast.LENGTH_SHORT).show()
            } else {
                val fragment = CheckoutConfirmFragment.newInstance(
                    presenter, itemId, itemName, redeemPoint, gift, methodShipping, collectionMethod, itemQuantity
                )
                fragment.show(supportFragmentManager, fragment.tag)
            }

        } else {
            AppUtil.showAlertDialog(this, "SOGO", "Insufficient Points for this redemption.")
        }
    }


}
