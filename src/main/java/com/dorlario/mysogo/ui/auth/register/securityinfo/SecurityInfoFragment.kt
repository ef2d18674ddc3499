/*
 * Collects the user's NRIC or passport number during registration and hands it to the presenter to
 * save against the stored customer id. A success status caches the number in AppPreference under
 * "nric_passport" and moves the host RegisterActivity to CompleteProfileFragment, while any other
 * status shows the server's message. Skipping asks for confirmation first, then sets
 * "login_status" to true and opens SkipProfileFragment. The field is prefilled from the cached
 * number in both afterViews and onResume, so coming back to this screen shows the last saved
 * value.
 */
package com.dorlario.mysogo.ui.auth.register.securityinfo

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.SkipProfileFragment
import com.dorlario.mysogo.ui.auth.register.completeprofile.CompleteProfileFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.fragment_security_info.*

class SecurityInfoFragment : BaseFragmentMVP<SecurityInfoPresenter>(), SecurityInfoView, View.OnClickListener {
    // Set by a cast in afterViews, so this fragment only works when hosted by RegisterActivity;
    // any other host makes the cast throw.
    private lateinit var mainActivity: RegisterActivity
    private lateinit var appPreference: AppPreference
    override fun getLayoutId() = R.layout.fragment_security_info

    override fun instantiatePresenter(): SecurityInfoPresenter = SecurityInfoPresenter(this)

    override fun afterViews() {
        mainActivity = activity as RegisterActivity
        // Has to be assigned before the listeners below or onResume run, because every one of them
        // reads preferences through this field.
        appPreference = AppPreference.getInstance(mainActivity)
        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_skip_now.setOnClickListener(this)

        // Without a social login token there is nothing to go back to
        val socialToken = appPreference.getString("socialmediatoken")
        if (socialToken.isNullOrEmpty())
            iv_back.visibility=View.INVISIBLE


        // Prefills the field only when a number was saved earlier; an absent or empty value leaves
        // the field as the layout defines it.
        val passport = appPreference.getString("nric_passport")
        if (!passport.isNullOrEmpty())
            et_identification.setText(appPreference.getString("nric_passport")!!)
    }

    override fun onClick(v: View?) {
        when {
            v == iv_back -> {
                mainActivity.onBackPressed()
            }
            v == tv_next -> {
                // Requires a customer id to be stored already. The text goes to the presenter
                // unchanged, and the result comes back through updateNricResponse.
                presenter.updateProfileAPI(appPreference.getString("customer_id")!!, et_identification.text.toString())
            }
            v == tv_skip_now -> {
                AppUtil.showTwoButtonDialog(mainActivity,"","Are you sure?\nWe will require your NRIC/Passport No. for verification or change of identification", object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        // The user counts as logged in even without an identification number once
                        // they confirm the skip.
                        appPreference.putBoolean("login_status", true)
                        mainActivity.changeFragment(SkipProfileFragment())
                    }
                })
            }
        }
    }

    override fun updateNricResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            // Caching the number here is what lets afterViews and onResume prefill it on later
            // visits.
            appPreference.putString("nric_passport", et_identification.text.toString())
            mainActivity.changeFragment(CompleteProfileFragment())
        } else {
            // Assumes a non-success response always carries a message.
            AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showError(errorResId: Int) {
        // Calls the interface default, which turns the resource id into text and passes it to the
        // string overload below, so the no-internet case also ends in the network error dialog.
        super<SecurityInfoView>.showError(errorResId)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }
    // Runs the same prefill as afterViews, so the field is current again when the fragment comes
    // back into view.
    override fun onResume() {
        super.onResume()
        val passport = appPreference.getString("nric_passport")
        if (!passport.isNullOrEmpty())
            et_identification.setText(appPreference.getString("nric_passport")!!)
    }
}
