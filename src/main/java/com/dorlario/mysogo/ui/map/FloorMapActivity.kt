/*
 * Shows one floor-plan image whose URL arrives as the "floor_image" intent extra and is loaded
 * into iv_main_image with Glide. A reset label calls reset(true) on that image view, a back icon
 * calls onBackPressed, and network errors go to the shared ServerErrorUtils dialogs.
 */
package com.dorlario.mysogo.ui.map

import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils

import kotlinx.android.synthetic.main.activity_floor_map.*

class FloorMapActivity : BaseActivityMVP<FloorMapPresenter>(), FloorMapView, View.OnClickListener {

    override fun instantiatePresenter(): FloorMapPresenter = FloorMapPresenter(this)

    override fun afterViews() {
        if(intent!= null) {
            val imgUrl = intent.getStringExtra("floor_image")

            // The same mall_dummy_map drawable is used as the placeholder during loading and as
            // the image when the load fails, so a slow or failed load still shows a map.
            Glide.with(this)
                .load(imgUrl)
                .apply(RequestOptions().placeholder(R.drawable.mall_dummy_map).error(R.drawable.mall_dummy_map))
                .into(iv_main_image)
        }

        tv_floor_reset.setOnClickListener(this)
        iv_back_button.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == tv_floor_reset) {
            // Any exception from reset is caught and only its stack trace is printed, so a tap on
            // the reset label cannot crash the screen.
            try {
                iv_main_image.reset(true)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        else if (v== iv_back_button){
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_floor_map

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }
}
