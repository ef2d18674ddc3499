/*
 * Bottom sheet that asks for one identifier in a single field, of type email, mobile or NRIC. The
 * left and right arrows step selectedLoginType backward and forward through the three types. Each
 * step sets the field's hint, clears the text and sets the keyboard input type. Send dismisses the
 * sheet only when the field is not empty and otherwise shows an error on the field. Close always
 * dismisses.
 */
package com.dorlario.mysogo.ui.wallet.voucher

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.util.AppPreference

/**
 * When this fragment is recreated through its no-argument constructor, presenter is the default
 * plain Any.
 */
class VoucherFragment(private val presenter: Any = Any()) : BottomSheetDialogFragment(), View.OnClickListener {

    lateinit var appPreference: AppPreference

    // 0 = email, 1 = mobile, 2 = NRIC
    private var selectedLoginType = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_voucher, container, false)
        // onCreateView runs while the fragment is attached, so activity is set at this point.
        appPreference = AppPreference.getInstance(activity!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All four listeners route to onClick, which identifies the view by comparing it with
        // findViewById results.
        requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_send).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        // Right steps forward 0 to 1 to 2 to 0, and left steps backward 0 to 2 to 1 to 0. Starting
        // at email, right twice gives NRIC, and then left once gives mobile.
        if (v == requireView().findViewById<ImageView>(R.id.iv_right)) {
            when (selectedLoginType) {
                0 -> {
                    // Each branch sets the hint, clears the text, sets the input type and only
                    // then stores the new type, so text typed for one type never carries over to
                    // the next.
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .hint = getString(R.string.login_type_mobile)
                    requireView().findViewById<EditText>(R.id.et_choose).setText("")
                    // TYPE_CLASS_NUMBER brings up a numeric keyboard for the mobile entry.
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .inputType = InputType.TYPE_CLASS_NUMBER
                    this.selectedLoginType = 1
                }
                1 -> {
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .hint = getString(R.string.login_type_nric)
                    requireView().findViewById<EditText>(R.id.et_choose).setText("")
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .inputType = InputType.TYPE_CLASS_TEXT
                    this.selectedLoginType = 2
                }
                2 -> {
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .hint = getString(R.string.login_type_email)
                    requireView().findViewById<EditText>(R.id.et_choose).setText("")
                    // The email variation is combined with TYPE_CLASS_TEXT, since a variation only
                    // takes effect together with its class.
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    this.selectedLoginType = 0
                }
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.iv_left)) {
            // Mirror of the right-arrow cycle, ending in the same hint and input type for each
            // type.
            when (selectedLoginType) {
                0 -> {
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .hint = getString(R.string.login_type_nric)
                    requireView().findViewById<EditText>(R.id.et_choose).setText("")
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .inputType = InputType.TYPE_CLASS_TEXT
                    this.selectedLoginType = 2
                }
                1 -> {
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .hint = getString(R.string.login_type_email)
                    requireView().findViewById<EditText>(R.id.et_choose).setText("")
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    this.selectedLoginType = 0
                }
                2 -> {
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .hint = getString(R.string.login_type_mobile)
                    requireView().findViewById<EditText>(R.id.et_choose).setText("")
                    requireView().findViewById<EditText>(R.id.et_choose)
                        .inputType = InputType.TYPE_CLASS_NUMBER
                    this.selectedLoginType = 1
                }
            }
        } else if (v == requireView().findViewById<TextView>(R.id.tv_send)) {
            // Only length is checked, so a single space passes; the hint, input type and selected
            // type do not affect this check.
            if (requireView().findViewById<EditText>(R.id.et_choose).text.toString().length > 0) {
                if (presenter is RewardDetailPresenter) {
                }

                dismiss()
            } else {
                // Setting error keeps the sheet open and shows the message on the field.
                requireView().findViewById<EditText>(R.id.et_choose).error = "Please choose"
            }
        } else if (v == requireView().findViewById<AppCompatImageView>(R.id.iv_close)) {
            dismiss()
        }
    }
}
