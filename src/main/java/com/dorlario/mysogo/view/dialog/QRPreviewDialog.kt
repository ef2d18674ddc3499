/*
 * Full-screen preview that loads the given QR image into an ImageView through Glide as a bitmap.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorlario.mysogo.R

class QRPreviewDialog(activity: Activity, qr: String?) : Dialog(activity) {

    var mActivity: Activity
    var preview: String? = null

    init {
        mActivity = activity
        preview = qr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_qr_fullscreen)

        // A null or empty source skips loading and leaves the image view as the layout defines it.
        when (!preview.isNullOrEmpty()) {
            true -> {
                // Glide.with on the activity ties the load to that activity's lifecycle.
                Glide.with(mActivity)
                        .asBitmap()
                        .load(preview)
                        .into(findViewById<ImageView>(R.id.iv_preview_qr))
            }
            false -> {}
        }
    }
}
