/*
 * Closing notice after paying by points; tapping OK closes the dialog and then asks the
 * PayWithPointListener to refresh the profile.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.listener.PayWithPointListener

class PayByPointsDoneDialog(activity: Activity, pointListener: PayWithPointListener) : Dialog(activity) {

    val activity: Activity = activity
    val listener = pointListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_pay_by_points_done)

        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            // Called after dismiss, so the refresh starts with the dialog already closed.
            listener.refreshProfile()
        }

    }
}
