/*
 * Collects an identity number during reward checkout, checks it locally and sends it to the server
 * through RewardDetailPresenter. newInstance packs the checkout arguments, afterViews reads them
 * back and builds an ID-type spinner, and its listener sets idType. onClick picks a validation
 * rule by idType and calls updateNRICAPI only when the input passes. updateNricResponse handles
 * the server's answer: after OK it saves user_nric, then either opens CheckoutPhoneFragment with
 * the same arguments or goes back, calling DataVerifyListener for a valid NRIC. The checkout
 * callbacks store the new point balance and show a success dialog.
 */
package com.dorlario.mysogo.ui.reward.checkout

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.profile.IdType
import com.dorlario.mysogo.data.remote.model.reward.detail.RewardDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.ui.reward.detail.RewardDetailView
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.dialog.CheckoutSuccessDialog
import com.dorlario.mysogo.view.listener.DataVerifyListener
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.fragment_checkout_nric.*
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * afterViews casts the host to RewardDetailActivity and to DataVerifyListener, so any other host
 * activity throws ClassCastException.
 */
class CheckoutNRICFragment: BaseFragmentMVP<RewardDetailPresenter>(), RewardDetailView, View.OnClickListener {

    private lateinit var mainActivity: RewardDetailActivity
    private lateinit var dataVerify: DataVerifyListener
    private lateinit var appPreference: AppPreference

    /**
     * These checkout values are read from the arguments in afterViews and passed unchanged to
     * CheckoutPhoneFragment when a phone number is still needed.
     */
    private var itemId = ""
    private var quantity = ""
    private var gift: Boolean = false
    private var shipping: Boolean = false
    private var method = ""
    /**
     * Spinner options in display order; a spinner position indexes this list to get the id, so
     * position 0 (NRIC) maps to id 1.
     */
    private val idList: ArrayList<IdType> = ArrayList()
    /**
     * Labels parallel to idList index for index, used as the adapter's data.
     */
    private val idTypeList: ArrayList<String> = ArrayList()

    /**
     * Written by the spinner listener; read by onClick to choose the validation rule and by
     * updateNricResponse to choose the success message.
     */
    private var idType = 0 //0 -> passport, 1 -> NRIC, 2 -> Pol/Mil ID

    override fun instantiatePresenter(): RewardDetailPresenter {
        return RewardDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checkout_nric
    }

    companion object {
        /**
         * The keys written here must match those read in afterViews; itemId is stored under
         * coupon_id.
         */
        fun newInstance(itemId: String, quantity: String, gift:Boolean, shipping: Boolean, method: String): CheckoutNRICFragment {
            val bundle = Bundle()
            bundle.putString("coupon_id", itemId)
            bundle.putString("quantity", quantity)
            bundle.putBoolean("REDEEM_GIFT", gift)
            bundle.putBoolean("REDEEM_SHIPPING", shipping)
            bundle.putString("REDEEM_METHOD", method)
            val checkoutNRICFragment = CheckoutNRICFragment()
            checkoutNRICFragment.arguments = bundle
            return checkoutNRICFragment
        }
    }

    override fun afterViews() {
        mainActivity = activity as RewardDetailActivity
        dataVerify = mainActivity as DataVerifyListener

        appPreference = AppPreference.getInstance(mainActivity)

        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        val bundle = arguments
        // The !! makes a fragment built without these arguments crash here, because coupon_id,
        // quantity and REDEEM_METHOD must all be present.
        itemId = bundle?.getString("coupon_id")!!
        quantity = bundle?.getString("quantity")!!

        // A missing boolean key reads as false.
        gift = bundle.getBoolean("REDEEM_GIFT")
        shipping = bundle.getBoolean("REDEEM_SHIPPING")
        method = bundle.getString("REDEEM_METHOD")!!

        // Both lists are cleared first, so a repeated afterViews does not duplicate options.
        idList.clear()
        idList.add(IdType(1, "NRIC"))
        idList.add(IdType(0, "Passport"))
        idList.add(IdType(2, "Police/Military ID"))


        idTypeList.clear()
        for (i in 0 until idList.size) {
            // Each IdType added above has a name, so this !! does not throw for them.
            idTypeList.add(idList[i].name!!)
        }

        sp_identification.adapter =
            ArrayAdapter(
                mainActivity,
                R.layout.spinner_arrow_down_black_with_padding,
                idTypeList
            )

        sp_identification.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                try {
                    // Uses the spinner's current selected view rather than the callback's view. If
                    // the cast fails, the catch swallows it and idType keeps its old value,
                    // because the assignment comes after.
                    val selectedView = sp_identification.selectedView
                    val selectedTextView = selectedView as TextView

                    selectedTextView.setTextColor(this@CheckoutNRICFragment.resources.getColor(R.color.black))
                    selectedTextView.setPadding(0, 0, 0, 0)


                    // Example: position 1 is Passport, so idType becomes 0.
                    idType = idList[position].id!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // Position 1 makes Passport the first choice shown. idType already starts at 0, which
        // matches Passport before the listener runs.
        sp_identification.setSelection(1)
    }

    /**
     * Treats the first six characters of nricNum as two-digit year, month and day, and compares
     * them with the parts of a slash-separated dob. Example: "900805…" with "05/08/1990" gives
     * 90/08/05 on both sides, so it returns true. Requires nricNum of at least six characters and
     * a dob with three parts whose last has at least four characters; otherwise substring or
     * indexing throws.
     */
    private fun checkNRICDOB(nricNum: String, dob: String): Boolean {



        val year = nricNum.substring(0, 2)
        val month = nricNum.substring(2, 4)
        val day = nricNum.substring(4, 6)


        Log.d("NRIC DAY", day)
        Log.d("NRIC MONTH", month)
        Log.d("NRIC YEAR", year)


        val dobDate = dob.split("/")
        //results -> 05 , 08 , 2020

        val

                dobDay = dobDate[0]

        val dobMonth = dobDate[1]

        // Only the last two year digits are kept, so 1990 and 2090 compare equal.
        val dobYear = dobDate[2].substring(2, 4)

        Log.d("DOB DAY", dobDay)
        Log.d("DOB MONTH", dobMonth)
        Log.d("DOB YEAR", dobYear)

        // The comparison is on strings, so zero padding must match: "5" does not equal "05".
        if (year == dobYear && month == dobMonth && day == dobDay) {
            return true
        } else {
            return false
        }
    }

    /**
     * View callbacks invoked by RewardDetailPresenter; errors and loading state go to shared
     * dialog helpers.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    /**
     * Back returns through the activity. Next validates the text by idType and submits it only
     * when it passes; the result arrives in updateNricResponse.
     */
    override fun onClick(v: View?) {
        if (v == iv_back) {
            mainActivity.onBackPressed()
        } else if (v == tv_next) {
            val nricInput = et_identification.text.toString()
            val nricLength = nricInput.length

            // May be null or empty, in which case the NRIC date check is skipped.
            val dob = appPreference.getString("profile_dob")

            // The empty check runs before every per-type rule, so each type gets the same prompt.
            if (nricInput.isEmpty()) {
                AppUtil.showAlertDialog(mainActivity, "", "Please key in your NRIC/Passport/Police/Military ID")
            } else {
                when (idType) {
                    0 -> //passport
                        if (!Validations.validatePassport(nricInput)){
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid Passport Number")
                        } else {
                            getPresenter().updateNRICAPI(appPreference.getString("customer_id")!!, et_identification.text.toString(), idType)
                        }

                    // The 12-character check runs first, which also keeps checkNRICDOB's
                    // substrings within range.
                    1 -> if (nricLength != 12) { // Nric

                        AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid NRIC")
                    } else if (!Validations.validateNric(nricInput)) {
                        //tests for nric first

                        AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid NRIC")
                    } else {
                        if (!dob.isNullOrEmpty()) {
                            // Reformats the stored profile date into the slash form that
                            // checkNRICDOB splits. parse throws ParseException for text that does
                            // not fit the input pattern, and nothing here catches it.
                            val inputFormat = SimpleDateFormat("yyyy-mm-dd")
                            val outputFormat = SimpleDateFormat("dd/mm/yyyy")
                            val date = inputFormat.parse(dob)!!
                            val formatedDob = outputFormat.format(date)

                            if (!checkNRICDOB(nricInput, formatedDob)) {
                                AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid NRIC")
                            } else {
                                getPresenter().updateNRICAPI(
                                    appPreference.getString("customer_id")!!,
                                    et_identification.text.toString(),
                                    idType
                                )
                            }

                        } else {
                            // With no stored date of birth, a format-valid NRIC is submitted
                            // without the date check.
                            getPresenter().updateNRICAPI(
                                appPreference.getString("customer_id")!!,
                                et_identification.text.toString(),
                                idType
                            )
                        }
                    }
                    2 -> // police/military ID
                        if (nricLength < 5) {
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid Police/Military ID")
                        } else {
                            getPresenter().updateNRICAPI(appPreference.getString("customer_id")!!, et_identification.text.toString(), idType)
                        }
                }
            }
        }
    }

    /**
     * Not used on this screen.
     */
    override fun rewardDetailResponse(rewardDetailResponse: RewardDetailResponse) {

    }

    /**
     * On success, stores the returned balance under point and shows the success dialog. Unlike
     * pickupCheckoutResponse, only cancelling the dialog clears the back stack.
     */
    override fun rewardCheckoutResponse(checkOutResponse: CheckOutResponse) {
        val status = checkOutResponse.status == "success"

        if (status) {
            appPreference.putString("point", checkOutResponse.balance)

            val successDialog = CheckoutSuccessDialog(mainActivity)
            // The window is null-checked before setting a transparent background so the dialog's
            // own layout shapes its look.
            if (successDialog.window != null) {
                successDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            successDialog.show()
            successDialog.setCancelable(true)
            successDialog.setCanceledOnTouchOutside(true)

            successDialog.setOnCancelListener {
                val fm = mainActivity.supportFragmentManager
                // The count is read once. popBackStack is asynchronous, so each call queues one
                // pop, and the loop clears every entry present when the dialog was cancelled.
                for (i in 0 until fm.backStackEntryCount) {
                    fm.popBackStack()
                }
            }
        } else {
            // On failure the server message is shown as is; the !! throws if it is null.
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                checkOutResponse.message!!
            )
        }
    }

    override fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse) {

    }

    /**
     * Same as rewardCheckoutResponse, but the stack is also cleared on any dismissal, not only on
     * cancel.
     */
    override fun pickupCheckoutResponse(checkOutResponse: CheckOutResponse) {
        val status = checkOutResponse.status == "success"

        if (status) {
            appPreference.putString("point", checkOutResponse.balance)

            val successDialog = CheckoutSuccessDialog(mainActivity)
            if (successDialog.window != null) {
                successDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            successDialog.show()
            successDialog.setCancelable(true)
            successDialog.setCanceledOnTouchOutside(true)

            successDialog.setOnCancelListener {
                val fm = mainActivity.supportFragmentManager
                for (i in 0 until fm.backStackEntryCount) {
                    fm.popBackStack()
                }
            }

            successDialog.setOnDismissListener {
                val fm = mainActivity.supportFragmentManager
                for (i in 0 until fm.backStackEntryCount) {
                    fm.popBackStack()
                }
            }
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                checkOutResponse.message!!
            )
        }
    }

    /**
     * The success message follows idType. Nothing is saved or navigated until the user taps OK.
     */
    override fun updateNricResponse(commonResponse: CommonResponse) {
        val status = commonResponse.status

        if (status == "success") {
            AppUtil.showDialogWithCallBack(
                mainActivity,
                "",
                when (idType) {
                    0 -> "Your Passport No. has been verified."
                    1 -> "Your NRIC has been verified."
                    else -> "Your Police/Military ID has been verified."
                },
                object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        // The submitted text is saved as user_nric whatever the ID type.
                        appPreference.putString(
                            "user_nric",
                            et_identification.text.toString()
                        )

                        val currPhone = appPreference.getString("user_phone")

                        // With no phone on file, the phone step is added on top of this fragment
                        // and put on the back stack, so Back returns here.
                        if (currPhone.isNullOrEmpty()) {
                            val fragmentManager = mainActivity.supportFragmentManager
                            val transaction = fragmentManager.beginTransaction()
                            transaction.add(
                                R.id.checkout_container,
                                CheckoutPhoneFragment.newInstance(
                                    itemId,
                                    quantity,
                                    gift,
                                    shipping,
                                    method
                                )
                            )
                            transaction.addToBackStack(null)
                            transaction.commit()
                        } else {


                            // With a phone on file, the text is checked again as an NRIC. A
                            // passport or police/military number fails, shows the tourist dialog
                            // and goes back. Only a valid NRIC also calls onDataVerified after
                            // going back.
                            if (!Validations.validateNric(et_identification.text.toString())) {
                                AppUtil.showTouristCheckDialog(mainActivity)
                                mainActivity.onBackPressed()
                            } else {
                                mainActivity.onBackPressed()
                                dataVerify.onDataVerified()
                            }
                        }
                    }
                }
            )
        } else {
            // Failure shows the server message; the !! throws if it is null.
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * This and the remaining RewardDetailView callbacks are empty, so those events are ignored on
     * this screen.
     */
    override fun verifyPassword(commonResponse: CommonResponse) {

    }

    override fun updatePhoneResponse(commonResponse: CommonResponse) {
    }

    override fun sendOTPResponse(commonResponse: CommonResponse) {

    }

    override fun verifyOTPResponse(commonResponse: CommonResponse) {

    }

    override fun voucherShareApiResponse(commonResponse: CommonResponse) {

    }

    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {

    }

}
