/*
 * Shows the referral program screen: two reward step texts, the user's referral code and a share
 * button. After the layout is ready it wires the click handlers and asks the presenter for
 * referral data by the stored customer id, and the presenter answers through referDataResponse on
 * the main thread. That callback fills the step texts, keeps the share message and sets code and
 * share button visibility from saved preferences. The click handlers read code and shareMessage as
 * set there, so before a successful response they copy or share empty text.
 */
package com.dorlario.mysogo.ui.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.ReferralDataResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import kotlinx.android.synthetic.main.activity_invite_user.*

class InviteFriendsActivity : BaseActivityMVP<InviteFriendsPresenter>(), InviteFriendsView, View.OnClickListener {

    lateinit var appPreference: AppPreference
    // Referral code read from preferences in referDataResponse; it is what the copy click puts on
    // the clipboard.
    private var code = ""
    private var url = ""
    // Share text from the server response, with null turned into empty text; it becomes the share
    // intent's text.
    private var shareMessage = ""

    override fun getLayoutId() = R.layout.activity_invite_user

    override fun instantiatePresenter(): InviteFriendsPresenter {
        return InviteFriendsPresenter(this)
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)

        iv_invite_back.setOnClickListener(this)
        tv_invite_code.setOnClickListener(this)
        tv_invite_friends.setOnClickListener(this)
        // Needs a stored customer_id, because the !! throws if the preference returns null.
        presenter.getReferralData(appPreference.getString("customer_id")!!)

        LogSOGOEvents.doEventLog(this@InviteFriendsActivity, "referral")
    }

    override fun onClick(v: View?) {

        // Views are matched by identity against the synthetic layout references.
        if (v === iv_invite_back) {
            finish()
        } else if (v === tv_invite_code) {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", code)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this@InviteFriendsActivity, "Code copied to clipboard", Toast.LENGTH_LONG).show()
        } else if (v === tv_invite_friends) {

            val firstname = appPreference.getString("user_firstname")
            val lastname = appPreference.getString("user_lastname")

            //Share Function
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            // Wrapping the intent in a chooser makes the system ask which app to send with each
            // time.
            startActivity(Intent.createChooser(shareIntent, "Send to"))
        }

    }

    override fun onBackPressed() {
        finish()
    }

    override fun referDataResponse(referralDataResponse: ReferralDataResponse) {

        // Only the exact status text success fills the screen; any other status shows the server
        // message in an alert.
        if (referralDataResponse.status == "success") {

            // A step text is hidden when the server sends it null or empty, so the layout closes
            // up around it.
            if (!referralDataResponse.referer.isNullOrEmpty()) {

                tv_step_one.visibility = View.VISIBLE
                tv_step_one.setText(referralDataResponse.referer.toString())

            } else {
                tv_step_one.visibility = View.GONE

            }
            shareMessage = referralDataResponse.shareMessage ?: ""
            if (!referralDataResponse.referee.isNullOrEmpty()) {

                tv_step_two.visibility = View.VISIBLE
                tv_step_two.setText(referralDataResponse.referee.toString())

            } else {
                tv_step_two.visibility = View.GONE

            }

            // Code and share button visibility come from saved preferences, not from this
            // response; a missing or empty value hides the view.
            if (appPreference.getString("referral_code").isNullOrEmpty()) {
                tv_invite_code.visibility = View.GONE
            } else {
                code = appPreference.getString("referral_code")!!
                if (code.isNullOrEmpty()) {
                    tv_invite_code.visibility = View.GONE
                } else {
                    tv_invite_code.visibility = View.VISIBLE
                    tv_invite_code.setText(code)
                }
            }
            if (appPreference.getString("referral_url").isNullOrEmpty()) {
                tv_invite_friends.visibility = View.GONE
            } else {
                url = appPreference.getString("referral_url")!!
                if (url.isNullOrEmpty()) {
                    tv_invite_friends.visibility = View.GONE
                } else {
                    tv_invite_friends.visibility = View.VISIBLE
                }
            }
        } else {
            // The alert has no title and needs a non-null message, since the !! throws otherwise.
            AppUtil.showAlertDialog(this@InviteFriendsActivity, "", referralDataResponse.message!!)
        }

    }

    // Error and loading calls from the presenter go to shared dialog helpers and the base
    // activity's progress dialog.
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

}
