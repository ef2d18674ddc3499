/*
 * Collects a recipient name and a note from the user. Saving sends them in a "walletInfo"
 * broadcast restricted to the app's package. The dialog must be shown from a WalletDetailActivity,
 * because the save path casts the activity to that type. While the user types, each field's error
 * message is cleared, and both buttons hide the soft keyboard before dismissing.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.wallet.detail.WalletDetailActivity
import com.dorlario.mysogo.util.AppUtil

class WalletShareDialog(private val activity: Activity) : Dialog(activity), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wallet_share)
        // Must run after setContentView, because it looks up the two EditText views in the
        // inflated layout.
        errorDismiss()

        findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when {
            view == findViewById<Button>(R.id.btn_save) -> {
                // The keyboard is hidden before dismissing so that it does not stay over the
                // activity.
                AppUtil.hideKeyboard(activity)
                // Throws ClassCastException if the hosting activity is not a WalletDetailActivity.
                val detailIntent = activity as WalletDetailActivity
                // The broadcast is matched by the "walletInfo" action and delivered only within this
                // app's package. The "title" value
                // "refresh" is sent together with the recipient and note text as typed, and either
                // may be empty.
                val intent = Intent("walletInfo")
                intent.setPackage(activity.packageName)
                intent.putExtra("title", "refresh")
                intent.putExtra("name",findViewById<EditText>(R.id.et_recipient).text.toString())
                intent.putExtra("note",findViewById<EditText>(R.id.et_note).text.toString())
                activity.sendBroadcast(intent)
                dismiss()
            }
            // Cancel sends no broadcast; it only hides the keyboard and dismisses.
            view == findViewById<Button>(R.id.btn_cancel) -> {
                val intent = Intent("walletInfo")
                intent.putExtra("title", "")
                AppUtil.hideKeyboard(activity)
                dismiss()
            }
        }
    }

    /**
     * Attaches a watcher to each field so that any error message set on it is cleared after every
     * text change, and each watcher clears only its own field's error.
     */
    private fun errorDismiss()
    {
        findViewById<EditText>(R.id.et_recipient).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                findViewById<EditText>(R.id.et_recipient).error = null
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<EditText>(R.id.et_note).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                findViewById<EditText>(R.id.et_note).error = null
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }
}
