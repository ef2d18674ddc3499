/*
 * Hosts the scan screen. It implements ScanView.Proxy so that ScanPresenter can reach the display,
 * the surface view and the paper rectangle. prepare() checks that OpenCV loads, requests camera
 * and storage permission, shows a dialog that cannot be cancelled, sets up the camera through the
 * presenter and wires the buttons. A capture locks its buttons until onResume, and a gallery pick
 * posts its uri to ManualCropActivity the same way a camera capture does. Back always returns to
 * MainActivity.
 */
package com.dorlario.mysogo.ui.scan

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Display
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorlario.mysogo.R
import com.dorlario.mysogo.eventbus.CropImageEventBus
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivity
import com.dorlario.mysogo.ui.scan.manualcrop.ManualCropActivity
import com.dorlario.mysogo.ui.scan.view.PaperRectangle
import com.dorlario.mysogo.util.ImageSelect
import kotlinx.android.synthetic.main.activity_scan.*
import kotlinx.android.synthetic.main.dialog_scan.view.*
import org.greenrobot.eventbus.EventBus
import org.opencv.android.OpenCVLoader
import org.opencv.core.Point

class ScanActivity : BaseActivity(), ScanView.Proxy {

    private var close = false

    lateinit var mDialog: AlertDialog
    private var p1 = Point()
    private var p2 = Point()
    private var p3 = Point()
    private var p4 = Point()

    private var mPresenter: ScanPresenter? = null
    private var REQUEST_CAMERA_PERMISSION = 0
    private val EXIT_TIME = 2000
    private var latestBackPressTime: Long = 0
    private var imageSelector: ImageSelect? = null



    override fun initPresenter() {
        mPresenter = ScanPresenter(this, this, true)
    }

    override fun prepare() {
        // If OpenCV cannot be loaded, the screen is left for MainActivity before any camera work
        // starts.
        if (!OpenCVLoader.initDebug()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }
        // ask permission for camera
        if (ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CAMERA_PERMISSION
            )
        }
        // The camera is set up whether or not permission was just requested.
        // onRequestPermissionsResult repeats the setup once both permissions are granted.
        scanRecieptDialog()
        mPresenter?.initCamera()
        mPresenter?.updateCamera()

        imageSelector = ImageSelect(this)

        // The capture button disables itself and triggers the shut button's listener. That
        // listener starts the capture, shows the loading text and blocks further taps.
        btn_capture.setOnClickListener {
            btn_capture.isEnabled = false
            shut.callOnClick()
        }
        shut.setOnClickListener {
            mPresenter?.shut()
            tv_loading.visibility = View.VISIBLE
            shut.isClickable = false
        }
        latestBackPressTime = System.currentTimeMillis()
        iv_close.visibility = View.VISIBLE
        iv_close.setOnClickListener {
            close = true
            onBackPressed()
        }
        iv_more_information.setOnClickListener {
            startActivity(Intent(this, VideoActivity::class.java))
        }
        fab_intel.setOnClickListener {
        }
        fab_gallery.setOnClickListener {
            imageSelector!!.chooseFromGallery()
        }
        fab_camera.setOnClickListener {
            startActivity(Intent(this, CameraViewActivity::class.java))
            finish()
        }

    }

    /**
     * Unlocks the capture controls again when the screen comes back, e.g. after returning from the
     * crop screen.
     */
    override fun onResume() {
        super.onResume()
        btn_capture.isEnabled = true
        tv_loading.visibility = View.GONE
        shut.isClickable = true
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.stop()
    }

    override fun exit() {
        finish()
    }

    /**
     * Back starts MainActivity and finishes, instead of returning to the previous screen.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // indexOf returns -1 for a permission that is missing from the answer, and getOrNull
            // then gives null. So setup runs only when both permissions appear in the answer and
            // both are granted.
            if (grantResults.getOrNull(permissions.indexOf(permission.CAMERA)) == PackageManager.PERMISSION_GRANTED
                    && grantResults.getOrNull(permissions.indexOf(permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                mPresenter?.initCamera()
                mPresenter?.updateCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getDisplay(): Display {
        return windowManager.defaultDisplay
    }

    override fun getSurfaceView(): SurfaceView {
        return surface
    }

    override fun getPaperRect(): PaperRectangle {
        return paper_rect
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked image's uri is posted as a sticky event, so ManualCropActivity can still read
        // it after it starts.
        if (resultCode == Activity.RESULT_OK && requestCode == imageSelector!!.CHOICE_AVATAR_FROM_GALLERY) {
            val uri = data!!.data!!
            EventBus.getDefault().postSticky(CropImageEventBus(uri))
            startActivity(Intent(this, ManualCropActivity::class.java))
        }
    }

    /**
     * The transparent window background leaves only the layout visible. Because the dialog cannot
     * be cancelled, only button3 closes it, and that opens ScanChooseActivity. mDialog is assigned
     * before show, so the click can use it.
     */
    private fun scanRecieptDialog() {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_scan, null)
        view.button3.setOnClickListener {
            mDialog.dismiss()
            startActivity(Intent(this, ScanChooseActivity::class.java))
        }
        builder.setView(view)
        mDialog = builder.create()
        mDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.setCancelable(false)
        mDialog.show()
    }

    override fun provideContentViewId(): Int {
        return R.layout.activity_scan
    }


}
