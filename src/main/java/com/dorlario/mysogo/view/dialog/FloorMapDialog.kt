/*
 * Shows a floor map image loaded from a URL, with a close button and a reset button that act on
 * the image view.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import kotlinx.android.synthetic.main.dialog_floor_map.*

class FloorMapDialog(activity: Activity, imageUrl: String) : Dialog(activity) {
    private val mActivity : Activity = activity
    private val mImageUrl : String = imageUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_floor_map)

        // An empty URL skips the Glide load and leaves the view as the layout defines it.
        // Otherwise the placeholder shows while the image loads, and again if the load fails.
        if (mImageUrl.isNotEmpty()){
            Glide.with(mActivity).load(mImageUrl)
                .apply(RequestOptions()
                    .placeholder(R.drawable.pk_placeholder)
                    .error(R.drawable.pk_placeholder))
                .into(iv_main_image)
        }

        iv_close.setOnClickListener {
            dismiss()
        }

        tv_floor_reset.setOnClickListener {
            // Any exception thrown by reset is printed and swallowed, so the dialog stays open.
            try {
                iv_main_image.reset(true)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
}
