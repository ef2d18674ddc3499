/*
 * Confirmation bottom sheet that shows a friend's name taken from AppUtil.getShareFriName when the
 * view is created. Confirm and close both dismiss the sheet; confirm also checks the type of
 * presenter first.
 */
package com.dorlario.mysogo.ui.wallet.voucher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil

/**
 * As in VoucherFragment, presenter falls back to a plain Any when the no-argument constructor is
 * used.
 */
class VoucherShareFragment(private val presenter: Any = Any()) : BottomSheetDialogFragment(), View.OnClickListener {

    lateinit var appPreference: AppPreference

    private var selectedLoginType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_share_voucher, container, false)
        appPreference = AppPreference.getInstance(activity!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The name is read once per view creation and is not refreshed while the sheet is open.
        requireView().findViewById<TextView>(R.id.tv_friend_name).text =
            AppUtil.getShareFriName()
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both buttons end in dismiss, so the only difference between them is the presenter type
        // check on confirm.
        if (v == requireView().findViewById<TextView>(R.id.tv_confirm)) {
            if (presenter is RewardDetailPresenter) {
            }
            dismiss()
        } else if (v == requireView().findViewById<AppCompatImageView>(R.id.iv_close)) {
            dismiss()
        }
    }
}
