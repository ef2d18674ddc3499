/*
 * Shows a Bitmap full screen in a ZoomageView, with a close icon. The bitmap does not travel in
 * the Intent. startZoomImageActivity puts it in the companion field myBitmap and then starts the
 * activity, and afterViews in the new instance reads that field. The remaining members only
 * connect the screen to BaseActivityMVP and to the ServerErrorUtils dialogs.
 */
package com.dorlario.mysogo.ui.zoom

import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.widget.ImageView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils
import com.jsibbold.zoomage.ZoomageView

class ZoomImageActivity : BaseActivityMVP<ZoomImagePresenter>(), ZoomImageView {

    companion object {
        /**
         * The bitmap must be stored before startActivity so that the new instance finds it when it
         * sets up its views.
         */
        fun startZoomImageActivity(activity: Activity, imageUrl: Bitmap) {
            val intent = Intent(activity, ZoomImageActivity::class.java)
            myBitmap = imageUrl
            activity.startActivity(intent)
        }

        /**
         * Only one value is shared by all instances: each call replaces it, and the value stays
         * after the screen closes.
         */
        var myBitmap:Bitmap? = null
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun instantiatePresenter(): ZoomImagePresenter {
        return ZoomImagePresenter(this)
    }

    override fun afterViews() {
        // Opening this activity any other way shows whatever myBitmap last held, or null.
        findViewById<ZoomageView>(R.id.iv_main_image).setImageBitmap(myBitmap)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zoom_image
    }
}
