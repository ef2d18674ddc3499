/*
 * Offers support routes on a dialog with a transparent background: technical issues, general
 * queries, a phone call and close. The two query options start their activity and finish the host,
 * while the call option opens the dialer without finishing anything.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.support.general.SupportActivity
import com.dorlario.mysogo.ui.support.technical.TechnicalActivity
import kotlinx.android.synthetic.main.dialog_customer_support.*

class CustomerSupportDialog(activity: Activity) : Dialog(activity) {

    var mActivity = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_customer_support)

        text_technical_issues.setOnClickListener {
            mActivity.startActivity(Intent(mActivity, TechnicalActivity::class.java))
            mActivity.finish()
        }

        text_general_queries.setOnClickListener {
            // Set on the SupportActivity companion before the Intent is sent.
            SupportActivity.notLoggedIn = false
            mActivity.startActivity(Intent(mActivity, SupportActivity::class.java))
            mActivity.finish()
        }

        text_call_us.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:0355500100")
            mActivity.startActivity(callIntent)
        }

        iv_close.setOnClickListener {
            dismiss()
        }
    }
}
