/*
 * Password-management screen: it opens the change-password screen, shows a forgot-password dialog
 * backed by the presenter, and shows the presenter's results. A successful forgot-password
 * response swaps in an OTPFragment whose flags depend on the stored reset target. The back arrow,
 * the back button and a left-to-right swipe all return to MainActivity. afterViews sets the
 * preference store that the response handler reads and wires every listener.
 */
package com.dorlario.mysogo.ui.profile.password

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.auth.register.otp.OTPFragment
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.profile.changePassword.ChangePassActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.ForgotPasswordDialog
import timber.log.Timber

class ProfilePasswordActivity : BaseActivityMVP<ProfilePasswordPresenter>(), ProfilePasswordView, View.OnTouchListener, View.OnClickListener {

    /**
     * Kept because the forgot-password dialog is handed the presenter; it is assigned in
     * instantiatePresenter.
     */
    private lateinit var profilePasswordPresenter: ProfilePasswordPresenter
    private lateinit var appPreference: AppPreference
    /**
     * Touch-down (x1, y1) and touch-up (x2, y2) coordinates that onTouch compares to detect a
     * swipe.
     */
    var x1: Float = 0f
    var x2: Float = 0f
    var y1: Float = 0f
    var y2: Float = 0f

    override fun showError(errorRes: Int) {
        super<ProfilePasswordView>.showError(errorRes)
    }

    /**
     * Replaces whatever is in container and records the change on the back stack.
     */
    fun changeFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun profileForgotPassword(commonResponse: CommonResponse) {

        // Status is matched to the api_success string ignoring case; any other status shows the
        // server message instead.
        if (commonResponse.status.equals(getString(R.string.api_success), true)) {
            val typeForgot = appPreference.getString("FORGOT PASSWORD")
            // A stored value starting with "+" sets only reset_by_sms. Any other value, including
            // a missing one read as empty, sets both reset_by_sms and reset_by_email.
            if ((typeForgot ?: "").startsWith("+")) {
                val fragment = OTPFragment()
                val bundle = Bundle()
                bundle.putBoolean("reset_by_sms",true)
                fragment.arguments = bundle
                changeFragment(fragment)
            } else {
                val fragment = OTPFragment()
                val bundle = Bundle()
                bundle.putBoolean("reset_by_sms",true)
                bundle.putBoolean("reset_by_email",true)
                fragment.arguments = bundle
                changeFragment(fragment)
            }
        } else
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
    }

    override fun profileUpdatePassword(commonResponse: CommonResponse) {
        AppUtil.showAlertWithTitleDialog(this, "Password Updated Successfully", commonResponse.message!!)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against fresh lookups of the three registered
        // views.
        if (v == findViewById<TextView>(R.id.tv_change_password)) {
            val intent = Intent(this, ChangePassActivity::class.java)
            startActivity(intent)
        } else if (v == findViewById<TextView>(R.id.tv_forgot_password)) {
            val forgotPasswordDailog = ForgotPasswordDialog(this, profilePasswordPresenter, "Reset Password")
            forgotPasswordDailog.show()
            forgotPasswordDailog.setCancelable(true)
        } else if (v == findViewById<ImageView>(R.id.iv_back)) {
            // Does the same as onBackPressed.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("", 5)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Does not call super, so back always opens MainActivity with this extra and finishes, rather
     * than popping fragments added by changeFragment.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("", 5)
        startActivity(intent)
        finish()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; every other action is ignored.
        when (event!!.action) {
            0 -> {
                x1 = event.x
                y1 = event.y
            }
            1 -> {
                x2 = event.x
                y2 = event.y
                // Vertical travel. The swipe counts only when x grows and horizontal travel
                // exceeds vertical. Down at (10,100) and up at (200,130) gives 190 > 30 and goes
                // back. Up at (50,300) gives 40 < 200 and is ignored.
                val valuex = y2 - y1

                if (x1 < x2) {
                    if (Math.abs(valuex) < Math.abs(x2 - x1)) { // swipe left to right
                        onBackPressed()
                    }
                }
            }
        }
        // Consumes touch-down so the matching touch-up reaches this listener. Child views
        // still handle their own clicks first.
        return event.action == 0
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Profile")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Profile")
        hideProgressDialog()
    }

    override fun instantiatePresenter(): ProfilePasswordPresenter {
        profilePasswordPresenter = ProfilePasswordPresenter(this)
        return profilePasswordPresenter
    }

    override fun afterViews() {
        // Must be set before any forgot-password response arrives, since profileForgotPassword
        // reads it.
        appPreference = AppPreference.getInstance(this)

        findViewById<ConstraintLayout>(R.id.pm_container).setOnTouchListener(this)
        findViewById<TextView>(R.id.tv_forgot_password).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change_password).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_manage_password
}
