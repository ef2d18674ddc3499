/*
 * Shows an image in a dialog, loaded by Glide with the same placeholder for loading and for
 * errors. Tapping the image or the OK button opens lUrl in an outside viewer through ACTION_VIEW,
 * but only when lUrl is non-empty and contains "http:" or "https:". Tapping the image dismisses
 * the dialog first, OK leaves it open, and the close icon only dismisses.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.makeramen.roundedimageview.RoundedImageView

class ImageBasedAlert(activity: Activity, imageUrl: String, last: Boolean, mUrl: String): Dialog(activity) {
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

        // Without a link the OK button is hidden, leaving only the image and close icon to tap.
        if (lUrl.isEmpty()) {
            findViewById<TextView>(R.id.tv_btn_ok).visibility = View.GONE
        }

        findViewById<RoundedImageView>(R.id.iv_main_image).setOnClickListener {
            // Dismisses whether or not a link is then opened.
            this.dismiss()
            if (!(lUrl.isNullOrEmpty() || lUrl.isEmpty())) {
                // This is a substring test, so "https:" anywhere in the string passes, for example
                // "x?u=https:".
                if (lUrl.contains("http:") || lUrl.contains("https:")) {
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(lUrl))
                    mActivity.startActivity(webIntent)
                }
            }
        }

        // OK never dismisses, so the dialog is still showing when the user comes back from the
        // viewer.
        findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener {
            if (!(lUrl.isNullOrEmpty() || lUrl.isEmpty())) {
                if (lUrl.contains("http:") || lUrl.contains("https:")) {
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(lUrl))
                    mActivity.startActivity(webIntent)
                }
            }
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            this.dismiss()
        }
    }
}
