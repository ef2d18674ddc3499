/*
 * Shows a caller-supplied title, description and button label in a one-button dialog. The button
 * dismisses the dialog and calls finishAffinity, which closes the host activity and the activities
 * below it in the task that share its affinity.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.dorlario.mysogo.R
import kotlinx.android.synthetic.main.dialog_basic_text.*

class ExitApplicationDialog(activity: Activity, title: String, description: String, val buttonText: String) : Dialog(activity) {

    var mActivity: Activity
    // Kept as given and put into the views only in onCreate.
    private val mTitle: String = title
    private val mDescription: String = description

    init {
        this.mActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_basic_text)
        tv_btn_ok.text = buttonText
        tv_title.text = mTitle
        tv_description.text = mDescription
        tv_btn_ok.setOnClickListener {
            dismiss()
            mActivity.finishAffinity()
        }
    }
}
