/*
 * Shows a bottom sheet that asks for the user's password before a reward redemption continues.
 * newInstance packs the arguments into a Bundle, and onViewCreated reads them back and attaches
 * the click handlers. When the user redeems with a non-empty password, the sheet dismisses itself
 * and, for type 0, asks a RewardDetailPresenter to check the password for the stored customer id.
 */
package com.dorlario.mysogo.ui.reward.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil

/**
 * The presenter is held as Any. Verification happens only when it is a RewardDetailPresenter; with
 * the default Any(), redeeming just dismisses the sheet.
 */
class CheckoutAuthFragment (private var presenter: Any = Any()) : BottomSheetDialogFragment(), View.OnClickListener {
    private var itemId = ""
    private var quantity = ""

    private var type = 0

    lateinit var appPreference: AppPreference

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_checkout_auth, container, false)
        // Initialized here because onClick later reads customer_id from it.
        appPreference = AppPreference.getInstance(activity!!)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keys must match those written in newInstance. A missing string argument throws here.
        itemId = arguments!!.getString("coupon_id")!!
        quantity = arguments!!.getString("quantity")!!
        type = arguments!!.getInt("type")

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reward_redeem).setOnClickListener(this)
    }

    /**
     * Hides the keyboard so it does not stay open after the sheet goes away.
     */
    override fun onPause() {
        AppUtil.hideKeyboard(activity!!)
        super.onPause()
    }

    override fun onClick(v: View?) {
        // Identifies the clicked view by comparing its reference with the views looked up by id.
        if(v == requireView().findViewById<AppCompatImageView>(R.id.iv_close)) {
            this.dismiss()
        } else if(v == requireView().findViewById<TextView>(R.id.tv_reward_redeem)) {
            AppUtil.hideKeyboard(activity!!)
            val password = requireView().findViewById<EditText>(R.id.et_password).text.toString()
            // An empty password shows a toast and keeps the sheet open.
            if(password.isNotEmpty()) {
                this.dismiss()
                // Only type 0 starts verification, and getString("customer_id")!! throws if no
                // customer id is stored.
                if(type == 0) {
                    (presenter as? RewardDetailPresenter)?.verifyPassword(appPreference.getString("customer_id")!!, password)
                }
            } else {
                Toast.makeText(activity!!, "Please input your password to continue", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        fun newInstance(presenter: Any, itemId: String, quantity: String, type: Int): CheckoutAuthFragment {
            val args = Bundle()
            args.putString("coupon_id", itemId)
            args.putString("quantity", quantity)
            args.putInt("type", type)
            val fragment = CheckoutAuthFragment(presenter)
            fragment.arguments = args
            return fragment
        }
    }

}
