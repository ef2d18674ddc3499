/*
 * Shows a confirmation screen for redeeming a reward by delivery, using values the reward detail
 * flow saved in AppPreference, and submits the checkout through its presenter. afterViews reads
 * the stored balance, reward id, image, title, item and delivery points and address, fills the
 * views and works out the balance left after redemption. Tapping next passes the stored customer,
 * quantity and address fields to DeliveryConfirmationPresenter.deliveryCheckout. The presenter
 * then calls back showLoading, hideLoading, and either deliveryCheckoutResponse or an error
 * method. On success the new balance is written back to preferences, and closing the success
 * dialog calls the activity's popAll.
 */
package com.dorlario.mysogo.ui.reward.deliveryConfirmation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.CheckoutSuccessDialog
import kotlinx.android.synthetic.main.fragment_address_confirmation.*

class DeliveryConfirmationFragment: BaseFragmentMVP<DeliveryConfirmationPresenter>(),
    DeliveryConfirmationView, View.OnClickListener {

    // The presenter receives this fragment as its view, so every callback below comes from it.
    override fun instantiatePresenter(): DeliveryConfirmationPresenter {
        return DeliveryConfirmationPresenter(this)
    }

    lateinit var mainActivity: RewardDetailActivity
    lateinit var appPreference: AppPreference
    private var itemId: String = ""
    private var deliveryPoint: Int = 0
    private var itemPoint: Int = 0
    private var itemImage: String = ""
    private var itemName: String = ""
    private var deliveryAddress: String = ""
    private var currentBalance: String = ""
    private var afterBalance: Int = 0
    private var method: String = ""
    private var addressone: String = ""
    private var addresstwo: String = ""
    private var city: String = ""
    private var state: String = ""
    private var postcode: String = ""

    override fun afterViews() {
        // The host is cast directly, so this fragment can only sit in RewardDetailActivity; any
        // other host throws ClassCastException.
        mainActivity = activity as RewardDetailActivity
        appPreference = AppPreference.getInstance(mainActivity)

        iv_close.setOnClickListener(this)
        tv_confirmation_next.setOnClickListener(this)

        // The stored balance may carry thousands separators: "1,250" is shown as it is but
        // stripped to "1250" in currentBalance so it can be parsed below.
        if (!appPreference.getString("point").isNullOrEmpty()) {
            currentBalance = appPreference.getString("point")!!
                .replace(",", "")
            tv_total_points_value.text = appPreference.getString("point") + " Pts"
        }

        if (!appPreference.getString("reward_id").isNullOrEmpty()) {
            itemId = appPreference.getString("reward_id")!!
        }

        if (!appPreference.getString("reward_image").isNullOrEmpty()) {
            itemImage = appPreference.getString("reward_image")!!
            Glide.with(mainActivity).load(itemImage).into(iv_confirmation_image)
        }

        if (!appPreference.getString("reward_title").isNullOrEmpty()) {
            itemName = appPreference.getString("reward_title")!!
            tv_redemption_desc.text = itemName
        }

        appPreference.getInt("reward_point")
        itemPoint = appPreference.getInt("reward_point")

        try {
            // %,d groups digits by the default locale, so 1500 is shown as "1,500 Pts" in an
            // English locale.
            tv_reward_points_value.text = String.format("%,d", itemPoint) + " Pts"
        } catch (e: NumberFormatException) {
            tv_reward_points_value.text = itemPoint.toString() + " Pts"
        }


        appPreference.getInt("reward_delivery")
        deliveryPoint = appPreference.getInt("reward_delivery")
        tv_delivery_points_value.text = "$deliveryPoint Pts"

        val totalPoints = (itemPoint + deliveryPoint)
        // Example: balance "1,250" with item 800 and delivery 50 gives 1250 - 850 = 400; a balance
        // below the total gives a negative number, which is displayed as it is.
        afterBalance = currentBalance.toInt() - totalPoints

        try {
            tv_balance_value.text = String.format("%,d", afterBalance) + " Pts"
        } catch (e: NumberFormatException) {
            tv_balance_value.text = afterBalance.toString() + " Pts"
        }

        if (!appPreference.getString("reward_address").isNullOrEmpty()) {
            deliveryAddress= appPreference.getString("reward_address")!!
            tv_address_value.text = deliveryAddress
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_address_confirmation
    }

    override fun onClick(v: View?) {
        // The when matches by view identity against the synthetic layout references, and clicks
        // from any other view are ignored.
        when (v) {
            iv_close -> {
                // Pops only the top entry of the activity's fragment back stack.
                mainActivity.supportFragmentManager.popBackStack()
            }
            // The quantity is the one chosen on the detail; method is always "0". The address parts are read from
            // preferences at click time, not from the fields filled in afterViews.
            tv_confirmation_next -> {
                presenter.deliveryCheckout(
                    itemId,
                    appPreference.getString("customer_id")!!,
                    appPreference.getString("reward_quantity")!!,
                    "0",
                    appPreference.getString("reward_addressone")!!,
                    appPreference.getString("reward_addresstwo")!!,
                    appPreference.getString("reward_city")!!,
                    appPreference.getString("reward_state")!!,
                    appPreference.getString("reward_postcode")!!)
            }
        }
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse) {
        // Only the exact status "success" counts, and any other status shows the server's message,
        // which must then be non-null.
        if (checkOutResponse.status == "success") {
            // The server's balance replaces "point", so screens that read it afterwards show the
            // new total.
            appPreference.putString("point", checkOutResponse.balance)
            val dialog = CheckoutSuccessDialog(mainActivity)
            // Clears the window background so only the dialog's own layout is drawn.
            if (dialog.window != null) {
                dialog.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.show()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            // Both cancelling (back key or touch outside) and dismissing lead to the activity's
            // popAll.
            dialog.setOnCancelListener { mainActivity.popAll() }
            dialog.setOnDismissListener { mainActivity.popAll() }
        } else {
            AppUtil.showAlertDialog(mainActivity,
                getString(R.string.app_name),
                checkOutResponse.message!!)
        }
    }

    override fun showError(error: String) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the error arrives.
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }
}
