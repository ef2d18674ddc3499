/*
 * Camera screen that lets ManualScanPresenter capture a paper image, or lets the user pick one
 * from the gallery. prepare first needs OpenCV loaded, then asks for camera and storage
 * permissions, shows an instruction dialog and wires the buttons. The presenter touches the camera
 * only once both permissions are granted, either at once or in onRequestPermissionsResult. Through
 * ScanView.Proxy it reads the display, the surface view and the paper rectangle from this
 * activity. A picked gallery image is posted as a sticky event before ManualCropActivity opens.
 */
package com.dorlario.mysogo.ui.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Display
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.TextView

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

import kotlinx.android.synthetic.main.activity_camera_view.*

import org.greenrobot.eventbus.EventBus
import org.opencv.android.OpenCVLoader
import org.opencv.core.Point

class CameraViewActivity : BaseActivity(), ScanView.Proxy {

    /**
     * Created in initPresenter; being nullable, every call goes through ?. and is skipped while it
     * is null.
     */
    private var mPresenter: ManualScanPresenter? = null
    /**
     * Request code 0, sent with requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private var REQUEST_CAMERA_PERMISSION: Int = 0
    private var latestBackPressTime: Long = 0
    private var close: Boolean = false
    private var p1: Point = Point()
    private var p2: Point = Point()
    private var p3: Point = Point()
    private var p4: Point = Point()
    private var imageSelector: ImageSelect? = null
    /**
     * Assigned in scanRecieptDialog, so reading it before prepare runs throws.
     */
    lateinit var mDialog: AlertDialog
    lateinit var imageUri: Uri

    override fun initPresenter() {
        mPresenter = ManualScanPresenter(this, this)
    }

    override fun prepare() {
        // If the native OpenCV library fails to load, scanning cannot work, so the screen hands
        // over to MainActivity and returns before any camera setup.
        if (!OpenCVLoader.initDebug()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        // Requests both permissions when either is missing; the dialog below is shown either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CAMERA_PERMISSION
            )
        }

        scanRecieptDialog()

        // On a first run the request above is still pending, so this check fails and camera setup
        // waits for onRequestPermissionsResult; if both were already granted, setup happens here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mPresenter?.initCamera()
            mPresenter?.updateCamera()
        }

        imageSelector = ImageSelect(this)

        // Disabling the button stops repeated taps from starting extra captures; onResume enables
        // it again.
        btn_capture.setOnClickListener {
            btn_capture.isEnabled = false
            shut.callOnClick()
        }

        // Shows the loading text, asks the presenter to capture, and blocks further clicks;
        // onResume resets all three.
        shut.setOnClickListener {
            tv_loading.visibility = View.VISIBLE
            mPresenter?.shut()
            shut.isClickable = false
        }

        latestBackPressTime = System.currentTimeMillis()

        iv_close.visibility = View.VISIBLE
        iv_close.setOnClickListener {
            close = true
            onBackPressed()
        }

        // Switches to ScanActivity and finishes this screen instead of stacking it.
        fab_intel.setOnClickListener {
            startActivity(Intent(this, ScanActivity::class.java))
            finish()
        }

        fab_gallery.setOnClickListener {
            imageSelector!!.chooseFromGallery()
        }

        fab_camera.setOnClickListener {}

        iv_more_information.setOnClickListener {
            startActivity(Intent(this, VideoActivity::class.java).putExtra("title", ""))
        }
    }

    /**
     * Restores the capture controls, so returning from a later screen allows a new shot.
     */
    override fun onResume() {
        super.onResume()
        tv_loading.visibility = View.GONE
        btn_capture.isEnabled = true
        shut.isClickable = true
    }

    override fun onStart() {
        super.onStart()
        // The presenter starts in onStart but stops only in onDestroy, not in onStop.
        mPresenter?.start()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.stop()
    }

    override fun exit() {
        finish()
    }

    override fun getDisplay(): Display {

        return windowManager.defaultDisplay
    }

    override fun getSurfaceView(): SurfaceView {

        return findViewById(R.id.surface)
    }

    override fun getPaperRect(): PaperRectangle {

        return findViewById(R.id.paper_rect)
    }

    //Permission Result
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // getOrNull with indexOf gives null when a permission is absent from the array, so both
        // must be present and granted; for example, with grantResults [0, -1] storage is denied
        // and the camera is not set up.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.getOrNull(permissions.indexOf(Manifest.permission.CAMERA)) == PackageManager.PERMISSION_GRANTED && grantResults.getOrNull(permissions.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
            mPresenter?.initCamera()
            mPresenter?.updateCamera()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun provideContentViewId(): Int {

        return R.layout.activity_camera_view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Only successful gallery picks are handled; the returned Uri is required to be
            // non-null.
            if (requestCode == imageSelector!!.CHOICE_AVATAR_FROM_GALLERY) {
                imageUri = data!!.data!!
                // Posted sticky before the crop screen starts, so ManualCropActivity can still
                // receive the Uri after it registers.
                EventBus.getDefault().postSticky(CropImageEventBus(imageUri))
                startActivity(Intent(this, ManualCropActivity::class.java))
            }
        }
    }

    /**
     * The dialog cannot be closed with back or an outside touch; here it is dismissed only through
     * its more-information link, which opens VideoActivity.
     */
    private fun scanRecieptDialog() {
        val builder = AlertDialog.Builder(this)
        val layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_scan, null)

        layoutView.findViewById<TextView>(R.id.tvMoreInformation).setOnClickListener {
            mDialog.dismiss()
            startActivity(Intent(this, VideoActivity::class.java).putExtra("title", ""))
        }
        builder.setView(layoutView)

        mDialog = builder.create()
        // A transparent window background lets only the inflated layout's own shape show.
        mDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDialog.setCancelable(false)
        mDialog.show()
    }
}
