/*
 * Asks the user a yes/no question. Yes closes this dialog and opens a WalletShareDialog on the
 * same activity, and no just closes it.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.dorlario.mysogo.R

class WalletBookMarkDialog(private val activity: Activity) : Dialog(activity)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_bookmark)

        findViewById<Button>(R.id.btn_yes).setOnClickListener {
            dismiss()

            val dialog = WalletShareDialog(activity)
            // The share dialog gets a transparent window background, so only its layout's own
            // shapes show.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            // Once the dialog is non-cancelable, back presses and outside touches do not close it;
            // only its own buttons can.
            dialog.setCancelable(false)
        }

        findViewById<TextView>(R.id.btn_no).setOnClickListener {
            dismiss()
        }
    }
}
