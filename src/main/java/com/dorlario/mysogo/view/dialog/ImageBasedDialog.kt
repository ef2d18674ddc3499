/*
 * Shows the same image layout and opens lUrl on image or OK taps when it contains "http:" or
 * "https:". It also ends a sequence: when isLast is true, tapping the image or the close icon
 * calls lastImage after dismissing. lastImage goes to MainActivity if remember_me and login_status
 * are both true. Otherwise it clears the stored session and opens UserTutorialActivity, finishing
 * the affinity's activities.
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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity
import com.dorlario.mysogo.util.AppPreference
import com.makeramen.roundedimageview.RoundedImageView

class ImageBasedDialog(activity: Activity, imageUrl: String, last: Boolean, mUrl: String): Dialog(activity) {
    private var mActivity:Activity = activity
    private var isLast:Boolean = last
    private var lUrl: String = mUrl
    private var lImage: String = imageUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_image_based)

        Glide.with(mActivity).load(lImage)
                .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder))
                .into(findViewById<RoundedImageView>(R.id.iv_main_image))

        findViewById<RoundedImageView>(R.id.iv_main_image).setOnClickListener {
            this.dismiss()
            if (!(lUrl == null || lUrl.isEmpty())) {
                if (lUrl.contains("http:") || lUrl.contains("https:")) {
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(lUrl))
                    mActivity.startActivity(webIntent)
                }
            }

            // Runs after any link launch, so with a link and isLast set, both the viewer and the
            // next activity are started.
            if (isLast) {
                lastImage()
            }
        }

        // OK neither dismisses nor calls lastImage, even when isLast is true.
        findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener {
            if (!(lUrl == null || lUrl.isEmpty())) {
                if (lUrl.contains("http:") || lUrl.contains("https:")) {
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(lUrl))
                    mActivity.startActivity(webIntent)
                }
            }
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.dismiss()
            if (isLast) {
                lastImage()
            }
        }
    }

    /**
     * Reads the login flags from AppPreference each time it runs, so it acts on their current
     * values.
     */
    fun lastImage() {
        val pref: AppPreference = AppPreference.getInstance(mActivity)
        // Both flags must be true; a logged-in user without remember_me, or a remembered user who
        // is logged out, takes the else branch.
        if (pref.getBoolean("remember_me", false) && pref.getBoolean("login_status", false)) {
            val i = Intent(mActivity, MainActivity::class.java)
            mActivity!!.startActivity(i)
            // finish closes only this activity, while the other branch uses finishAffinity to
            // close it and the activities below it with the same affinity.
            mActivity!!.finish()
        } else {
            // Clear the stored session before going back to the tutorial
            pref.putBoolean("login_status", false)

            pref.putString("customer_id", "")
            pref.putString("sid", "")
            pref.putString("user_name", "")
            // Points are reset to "0" rather than to an empty string.
            pref.putString("point", "0")

            val i = Intent(mActivity, UserTutorialActivity::class.java)
            mActivity!!.startActivity(i)
            mActivity!!.finishAffinity()
        }
    }
}
