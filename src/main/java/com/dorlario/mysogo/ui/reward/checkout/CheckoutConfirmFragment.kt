/*
 * A bottom sheet that shows a reward's name, the user's point balance and the points a redemption
 * will use, then routes the user's confirmation. newInstance packs the reward details into the
 * arguments bundle. onViewCreated reads them back into fields, formats the point total and stores
 * it in AppPreference under "redeem_point". onClick then either opens DeliveryInfoFragment in the
 * host's checkout container or calls pickupCheckout or rewardCheckout on a RewardDetailPresenter.
 * The host must be RewardDetailActivity, because onCreateView casts the activity to that type.
 */
package com.dorlario.mysogo.ui.reward.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.reward.deliveryInfo.DeliveryInfoFragment
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import kotlinx.android.synthetic.main.fragment_checkout_confirmation.*

// A sheet that the framework rebuilds gets no presenter and uses its host's.
class CheckoutConfirmFragment(private val presenter: Any? = null) : BottomSheetDialogFragment(),
    View.OnClickListener {
    lateinit var detailActivity: RewardDetailActivity
    private var itemId = ""
    // These defaults hold only until onViewCreated overwrites each field from the arguments
    // bundle.
    private var quantity = "1"
    private var method = ""
    private var gift = false
    private var shipping = false
    private var type = 0

    lateinit var appPreference: AppPreference

    companion object {
        fun newInstance(
            presenter: Any,
            itemId: String,
            itemName: String,
            redeemPoint: String,
            gift: Boolean,
            shipping: Boolean,
            method: String,
            quantity: String
        ): CheckoutConfirmFragment {
            // The presenter travels in the constructor, not the bundle, so a framework re-created
            // sheet loses it and falls back to the host's presenter.
            val myfragment = CheckoutConfirmFragment(presenter)
            val args = Bundle()
            args.putString("coupon_id", itemId)
            args.putString("item_name", itemName)
            args.putString("redeem_point", redeemPoint)
            args.putBoolean("REDEEM_GIFT", gift)
            args.putBoolean("REDEEM_SHIPPING", shipping)
            args.putString("REDEEM_METHOD", method)
            args.putString("quantity", quantity)
            myfragment.arguments = args
            return myfragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_checkout_confirmation, container, false)
        detailActivity = activity as RewardDetailActivity
        appPreference = AppPreference.getInstance(requireActivity())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = this.arguments
        tv_reward_name.text = args?.getString("item_name")
        // The asserted reads throw if "coupon_id", "REDEEM_METHOD" or "quantity" is missing, so
        // every caller must go through newInstance.
        itemId = args?.getString("coupon_id")!!
        gift = args.getBoolean("REDEEM_GIFT")
        shipping = args.getBoolean("REDEEM_SHIPPING")
        method = args.getString("REDEEM_METHOD")!!
        quantity = args.getString("quantity")!!
        tv_current_balance.text = "Point Balance : " + appPreference.getString("point") + " Pts"
        var point = args?.getString("redeem_point")
        // The match ignores case. "0" is stored so that later reads of "redeem_point" see zero
        // rather than a stale value.
        if (point.equals("Free", true)) {
            tv_total_point.text = "Total : Free"
            appPreference.putString("redeem_point", "0")
        } else {
            // Strip the " Pts" suffix and thousands separators only from labelled values
            if (point!!.contains("Pts", true)) {
                if (point.contains(",")) {
                    point = point.replace(",", "", true)
                }
                // Only the exact " Pts" suffix is removed. For example, "1,200 Pts" becomes "1200
                // Pts" after the comma step, then "1200", which toInt parses as 1200.
                point = point.replace(" Pts", "", true)
            }
            // A value without "Pts" is not cleaned, so it must already be plain digits.
            val point2 = point.toInt()
            val redeem_point = AppUtil.getCurrencyFormattedString(point2.toString())
            tv_total_point.text = "Usage Points : " + redeem_point + " Pts"
            // The formatted string is stored rather than the raw integer.
            appPreference.putString("redeem_point", redeem_point)
        }

        iv_close.setOnClickListener(this)
        tv_reward_proceed.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == iv_close) {
            dismiss()
        } else if (v == tv_reward_proceed) {
            // The sheet closes first in every proceed branch, so the next step runs with the sheet
            // already gone.
            dismiss()
            // Shipping is checked before gift, so when both flags are set, only the delivery form
            // opens and no presenter call is made here.
            if (shipping) {
                val supportManager = detailActivity.supportFragmentManager
                val ft = supportManager.beginTransaction()
                ft.add(R.id.checkout_container, DeliveryInfoFragment())
                // The delivery step goes on the back stack, so pressing back removes it from the
                // checkout container.
                ft.addToBackStack(null)
                ft.commit()
            } else if (gift) {
                ((presenter ?: detailActivity.presenter) as RewardDetailPresenter).pickupCheckout(
                    itemId,
                    appPreference.getString("customer_id")!!,
                    quantity,
                    method
                )
            } else {
                ((presenter ?: detailActivity.presenter) as RewardDetailPresenter).rewardCheckout(
                    itemId,
                    appPreference.getString("customer_id")!!,
                    quantity,
                    method
                )
            }
        }
    }

}
