/*
 * Confirmation step before pay-by-points is activated: cancel just closes the dialog, while
 * activate reports to the PayWithPointListener and then closes it.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.listener.PayWithPointListener

class PayByPointsCaution(activity: Activity, pointListener: PayWithPointListener) : Dialog(activity) {

    val activity: Activity = activity
    val listener = pointListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_pay_by_points_caution)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_activate).setOnClickListener {
            // The listener is notified before dismiss, so it runs while the dialog is still
            // showing.
            listener.onClickActivate()
            dismiss()
        }

    }

}
