/*
 * Shows the confirmation screen after a reward redemption: the companion launcher packs the item's
 * name, image URL, redeemed points and voucher QR string into the Intent, and afterViews reads
 * them back to fill the views, load the image with Glide and pop a congratulation dialog. The QR
 * string is kept in a field so the use-voucher button can pass it on later. The back arrow, back
 * text and share buttons restart MainActivity and clear the task. As a RewardDetailView it also
 * gets presenter callbacks: share results show a bottom sheet or an alert, errors go to
 * ServerErrorUtils, and the rest do nothing.
 */
package com.dorlario.mysogo.ui.reward.checkout

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.reward.detail.RewardDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.ui.reward.detail.RewardDetailView
import com.dorlario.mysogo.ui.wallet.voucher.UseVoucherActivity
import com.dorlario.mysogo.ui.wallet.voucher.VoucherShareFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.NormalTextDialog
import kotlinx.android.synthetic.main.activity_checkout_success.*

class CheckoutSuccessActivity : BaseActivityMVP<RewardDetailPresenter>(), RewardDetailView,
    View.OnClickListener {
    // Set in afterViews; reading it before then throws UninitializedPropertyAccessException.
    lateinit var appPreference: AppPreference
    // Starts empty and is filled from the "qr" extra in afterViews so that onClick can hand it to
    // UseVoucherActivity.
    private var qr = ""
    companion object {
        /**
         * The extra keys written here must match the ones afterViews reads, e.g. "qr" feeds the qr
         * field and "redeem_point" feeds both point views.
         */
        fun startCheckoutSuccessActivity(
            mContext: Context,
            itemName: String,
            itemImage: String,
            redeemPoint: String,
            qr:String,
            type:Int
        ) {
            val intent = Intent(mContext, CheckoutSuccessActivity::class.java)
                .putExtra("item_name", itemName)
                .putExtra("item_image", itemImage)
                .putExtra("redeem_point", redeemPoint)
                .putExtra("qr", qr)
                .putExtra("type", type)
            mContext.startActivity(intent)
        }
    }
    override fun afterViews() {
        appPreference= AppPreference.getInstance(this)
        // finishAffinity closes this activity and the ones below it in the task after MainActivity
        // starts, so back does not return to the checkout flow.
        iv_back_arrow.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
                .putExtra("", 3)
            startActivity(intent)
            finishAffinity()
        }

        // The "!!" requires a "qr" extra; startCheckoutSuccessActivity always puts one, but any
        // other Intent without it makes this throw NullPointerException.
        qr = intent.getStringExtra("qr")!!
        val itemName = intent.getStringExtra("item_name")
        tv_checkout_name.text = itemName
        Glide.with(this).load(intent.getStringExtra("item_image"))
            .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder)).into(
                iv_checkout_success
            )
         val redeemPoint = intent.getStringExtra("redeem_point")
        // Both views use the same string, e.g. "500" shows "Paid : 500 Pts" here and "500" in
        // tv_redeem_point.
        tv_paid_point.text="Paid : " +redeemPoint+" Pts"
        tv_redeem_point.text= redeemPoint
        // The balance is read from the stored "point" preference, not from the Intent.
        tv_balance_point.text="Your Balance : " + appPreference.getString("point") + " Pts"
        tv_use_vocher.setOnClickListener(this)
        share_to_friend.setOnClickListener(this)
        tv_back.setOnClickListener(this)

        val dialog = NormalTextDialog(
            this,
            "Congratulations",
            "Redemption Was Successful"
        )
        // Gives the dialog a transparent window background; the call is skipped when the dialog
        // has no window.
        if (dialog.window != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.show()
        // Called after show, it still lets the back key dismiss the dialog.
        dialog.setCancelable(true)
    }

    // Matches the clicked view against the three registered ones; using the voucher opens
    // UseVoucherActivity with the stored qr and closes only this screen, while share and back
    // clear the task into MainActivity.
    override fun onClick(v: View) {
        if (v == tv_use_vocher) {
            UseVoucherActivity.startRedeemScanActivity(this, qr, true,true,showText = true)
            finish()
        } else if (v == share_to_friend) {
            val intent = Intent(this, MainActivity::class.java)
                .putExtra("", 3)
            startActivity(intent)
            finishAffinity()
        }else if (v == tv_back) {
            val intent = Intent(this, MainActivity::class.java)
                .putExtra("", 3)
            startActivity(intent)
            finishAffinity()
        }
    }

    // Only a success status with a non-empty result opens the share sheet: the first entry's
    // custid and name are saved through AppUtil, then VoucherShareFragment is shown with this
    // screen's presenter. Every other case shows the same retry alert.
    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {

       if(peopleResponse.status.equals(getString(R.string.api_success))){
            val peopleItem = peopleResponse.result!!

            if (peopleItem.isNotEmpty()) {
                val recipientId = peopleItem[0]!!.custid
                AppUtil.setShareRecipientid(recipientId!!)

                val friName = peopleItem[0]!!.name
                AppUtil.setShareFriName(friName!!)

                val bottomSheet = VoucherShareFragment(presenter)
                bottomSheet.show(supportFragmentManager, bottomSheet.tag)

            }else{
                AppUtil.showAlertDialog(
                    this,
                    getString(R.string.app_name),
                    "Please try again."
                )
            }
        }else{
           AppUtil.showAlertDialog(
               this,
               getString(R.string.app_name),
               "Please try again."
           )
       }
    }

    // On failure the server message is shown as is; the "!!" means a failed response must carry a
    // message.
    override fun voucherShareApiResponse(commonResponse: CommonResponse) {
        if (commonResponse.status.equals(getString(R.string.api_success))) {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                "You have shared the reward successfully"
            )
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }

    }


    // This and the following RewardDetailView callbacks have no work on this screen and are left
    // empty.
    override fun updatePhoneResponse(commonResponse: CommonResponse) {
    }

    override fun sendOTPResponse(commonResponse: CommonResponse) {
    }

    override fun verifyOTPResponse(commonResponse: CommonResponse) {
    }

    override fun updateNricResponse(commonResponse: CommonResponse) {
    }

    // Called by the base class to build the presenter that this activity uses and passes on to
    // VoucherShareFragment.
    override fun instantiatePresenter(): RewardDetailPresenter {
        return RewardDetailPresenter(this)
    }

    override fun rewardDetailResponse(rewardDetailResponse: RewardDetailResponse) {
    }

    override fun rewardCheckoutResponse(checkOutResponse: CheckOutResponse) {
    }

    override fun verifyPassword(commonResponse: CommonResponse) {
    }

    override fun pickupCheckoutResponse(checkOutResponse: CheckOutResponse) {
    }

    override fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse) {
    }

    override fun showLoading() {
    }

    // Network errors and timeouts each go to a ServerErrorUtils dialog, while showLoading and
    // hideLoading show nothing.
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this,error)
    }

    override fun hideLoading() {
    }

    override fun showTimedOutError() {

        ServerErrorUtils.showTimedOutError(this@CheckoutSuccessActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_checkout_success
    }

}
