/*
 * Shows a title and description in a no-title dialog, with an OK button that can open a web link
 * and a close button that can route the user onward. The constructor copies its arguments into
 * private fields that onCreate binds to the layout. When the dialog is marked as last, closing it
 * calls lastImage, which reads the stored login flags to choose the next screen.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity
import com.dorlario.mysogo.util.AppPreference

class TextBasedDialog(activity: Activity, title: String, description: String, last: Boolean, mUrl: String, val buttonText: String = "") : Dialog(activity) {
    private val mActivity: Activity = activity
    private val mTitle: String = title
    private val mDescription: String = description
    private val isLast: Boolean = last
    private val lUrl: String = mUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_basic_text)

        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_description).text = mDescription

        // An empty buttonText keeps the label the layout defines for the OK button.
        if(buttonText.isNotEmpty())
        findViewById<TextView>(R.id.tv_btn_ok).text = buttonText

        findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener {
            if (lUrl.isNotEmpty() && (lUrl.contains("http://") || lUrl.contains("https://"))) {
                val arrowBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(lUrl))
                mActivity.startActivity(arrowBrowser)
            }
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            // The dialog is dismissed first so that it does not stay attached while the activity
            // starts the next screen or finishes.
            if (isLast) {
                lastImage()
            }
        }
    }

    /**
     * Goes to MainActivity only when both remember_me and login_status are true; otherwise it
     * clears the stored session values, resets point to "0", opens the tutorial and uses
     * finishAffinity to close every activity in the task.
     */
    fun lastImage() {
        val appPreference : AppPreference = AppPreference.getInstance(mActivity)
        if (appPreference.getBoolean("remember_me", false) && appPreference.getBoolean("login_status", false)) {
            val intent = Intent(mActivity, MainActivity::class.java)
            mActivity.startActivity(intent)
            mActivity.finish()
        } else {
            appPreference.putBoolean("login_status", false)
            appPreference.putString("customer_id", "")
            appPreference.putString("sid", "")
            appPreference.putString("user_name", "")
            appPreference.putString("point", "0")
            val intent = Intent(mActivity, UserTutorialActivity::class.java)
            mActivity.startActivity(intent)
            mActivity.finishAffinity()
        }
    }
}
