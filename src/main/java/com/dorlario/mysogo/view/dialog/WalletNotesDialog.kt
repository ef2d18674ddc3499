/*
 * Shows a recipient name and a note as read-only text, with an OK button that closes the dialog.
 * The dialog itself handles the clicks and matches the clicked view against the OK button.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.dorlario.mysogo.R

class WalletNotesDialog(private val activity: Activity, private val receipent_name: String, private val notes: String) :
    Dialog(activity), View.OnClickListener
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wallet_notes)

        findViewById<TextView>(R.id.tv_recipient_name).text = receipent_name
        findViewById<TextView>(R.id.tv_notes).text = notes

        findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
    }

    // Matching is by view identity, so a click from any view other than the OK button is ignored.
    override fun onClick(view: View) {
        when {
            view == findViewById<Button>(R.id.btn_ok) -> {
                dismiss()
            }
        }
    }
}
