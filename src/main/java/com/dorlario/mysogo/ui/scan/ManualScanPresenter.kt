/*
 * Runs the device's back camera through the legacy android.hardware.Camera API for a manual
 * capture screen. It opens and configures the camera, shows preview, takes a picture on request
 * and passes the result to the crop screen. The surface callbacks registered in init tie the
 * camera's lifetime to the view's surface: creation opens and configures it, a change re-attaches
 * the holder and restarts preview, and destruction releases it. shut() focuses and then takes a
 * JPEG, which onPictureTaken rotates and saves through getImageUri before posting it to
 * ManualCropActivity. mCamera is null before opening, after a failed open and after release, and
 * start, stop and updateCamera then only log or return.
 */
package com.dorlario.mysogo.ui.scan

import android.Manifest.permission
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.SurfaceHolder
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dorlario.mysogo.eventbus.CropImageEventBus
import com.dorlario.mysogo.ui.scan.manualcrop.ManualCropActivity
import com.dorlario.mysogo.util.AppUtil
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.opencv.core.Mat

class ManualScanPresenter(mactivity: Activity, iView: ScanView.Proxy) : SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback {

    private val TAG = "ScanPresenter"

    private val iView: ScanView.Proxy

    private val activity: Activity
    private val mSurfaceHolder: SurfaceHolder
    private var mCamera: Camera? = null

    private val executor: ExecutorService

    private val proxySchedule: Scheduler

    private var busy: Boolean = false
    private var scanner = false

    private var tmpMat: Mat? = null

    init {
        this.iView = iView
        this.activity = mactivity


        mSurfaceHolder = iView.getSurfaceView().getHolder()
        mSurfaceHolder.addCallback(this)


        executor = Executors.newSingleThreadExecutor()
        proxySchedule = Schedulers.from(executor)
    }

    fun start() {
        if (mCamera != null) {
            mCamera!!.startPreview()
        } else {
            Log.i(TAG, "camera null")
        }
    }

    fun stop() {
        if (mCamera != null) {
            mCamera!!.stopPreview()
        } else {
            Log.i(TAG, "camera null")
        }
    }

    /**
     * Autofocus runs first, and the picture is taken in its callback whatever the success flag is.
     * Only the JPEG callback is set, so onPictureTaken gets compressed data. With no camera open,
     * nothing is captured.
     */
    fun shut() {
        busy = true
        if (mCamera != null) {
            mCamera!!.autoFocus(Camera.AutoFocusCallback { success, camera ->
                try {
                    mCamera?.takePicture(null, null, this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    /**
     * Preview is stopped before the holder is attached again. If attaching throws, the method
     * returns and the preview stays stopped.
     */
    fun updateCamera() {
        if (mCamera == null) {
            return
        }
        mCamera!!.stopPreview()
        try {
            mCamera?.setPreviewDisplay(mSurfaceHolder)
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        mCamera?.setPreviewCallback(this)
        mCamera?.startPreview()
    }

    /**
     * Builds one Parameters object and applies it at the end. If opening the camera throws, a
     * toast is shown and mCamera stays null.
     */
    fun initCamera() {
        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
        } catch (e: RuntimeException) {
            e.stackTrace
            Toast.makeText(activity, "cannot open camera, please grant camera", Toast.LENGTH_SHORT).show()
            return
        }

        val params = mCamera?.getParameters()!!
        // ============================
        // get max resolution
        // ============================
        val maxResolution = maxResolution
        // size
        val mPreviewList = params.getSupportedPreviewSizes()
        val previewW = mPreviewList[0].width
        val previewH = mPreviewList[0].height

        val manager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            val dm = DisplayMetrics()
            val display = activity.getWindowManager().defaultDisplay
            display.getMetrics(dm)
            val screenHeight = dm.heightPixels
            val screenWidth = dm.widthPixels
            params?.setPreviewSize(screenWidth, screenHeight)
        } else {
            params?.setPreviewSize(previewW, previewH)
        }

        // This call comes after the branch above, so the widest preview size is what setParameters
        // receives. Without one, 1920 by 1080 is used.
        params?.setPreviewSize(maxResolution?.width ?: 1920, maxResolution?.height ?: 1080)

        val display = iView.getDisplay()
        val displaySize = Point()
        display.getRealSize(displaySize)
        // Short side over long side, whatever the orientation, e.g. a 1080 by 2340 display gives
        // about 0.46.
        val displayRatio = Math.min(displaySize.x, displaySize.y).toFloat() / Math.max(displaySize.x, displaySize.y)

        // Height over width of the widest preview size, e.g. 1080/1920 = 0.5625. Without that size
        // the display ratio is used, so the shrink below never happens.
        val maxResolutionRatio = if (maxResolution != null) maxResolution.height.toFloat() / maxResolution.width else displayRatio
        if (!AppUtil.isTablet(activity) && displayRatio > maxResolutionRatio) {
            // shrink the surface view to match the preview ratio
            val lp = iView.getSurfaceView().getLayoutParams()
            // Example: a 1200 by 1600 display has ratio 0.75, and against a preview ratio of
            // 0.5625 the height becomes 1600 / 0.75 * 0.5625 = 1200. Tablets keep their layout.
            lp.height = (displaySize.y / displayRatio * maxResolutionRatio).toInt()
            iView.getSurfaceView().setLayoutParams(lp)
        }

        val pictureResolutionList = mCamera?.getParameters()?.supportedPictureSizes
        if (pictureResolutionList != null && pictureResolutionList.size > 1) {
            pictureResolutionList.sortByDescending { it.width * it.height }
        }

        // Example: with ratio 0.5625, a 4000x3000 size (0.75) is skipped and 3840x2160 is taken,
        // because the sizes were sorted by area.
        var previewResolution: Camera.Size? = null
        if (pictureResolutionList != null) {
            for (s in pictureResolutionList) {
                // Only sizes whose ratio is within 0.01 of maxResolutionRatio pass.
                if (Math.abs(s.height.toFloat() / s.width - maxResolutionRatio) < 0.01) {
                    previewResolution = s
                    break
                }
            }
        }

        // If no size matched, the largest supported picture size is used.
        if (previewResolution == null) {
            previewResolution = pictureResolutionList?.firstOrNull()
        }
        // Without any supported picture sizes, 1080 wide by 1920 high is requested.
        params?.setPictureSize(previewResolution?.width ?: 1080, previewResolution?.height ?: 1920)

        if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            params?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        if (!AppUtil.isTablet(activity) && activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            params?.flashMode = Camera.Parameters.FLASH_MODE_AUTO
        }
        // Preview is turned 90 degrees for the portrait screen. A failure to apply the parameters
        // is only printed.
        try {
            mCamera?.setParameters(params)
            mCamera?.setDisplayOrientation(90)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        initCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        updateCamera()
    }

    /**
     * Releasing lets other apps open the camera. Nulling mCamera makes later calls here leave the
     * camera alone.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        synchronized(this) {
            mCamera?.stopPreview()
            mCamera?.setPreviewCallback(null)
            mCamera?.release()
            mCamera = null
        }
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {

    }

    /**
     * setDisplayOrientation turns only the preview, so the JPEG is rotated 90 degrees here to
     * match. The sticky event stays available to ManualCropActivity after it starts. Without a
     * uri, the screen goes back and asks for storage access.
     */
    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        val bitmap = AppUtil.convertCompressedByteArrayToBitmap(data!!).rotate(90f)
        val uri = getImageUri(activity, bitmap)
        if (uri != null) {
            EventBus.getDefault().postSticky(CropImageEventBus(uri))
            activity.startActivity(Intent(activity, ManualCropActivity::class.java))
        } else {
            activity.onBackPressed()
            Toast.makeText(activity, "Could not capture image, please provide storage access", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the preview size with the largest width, keeping the first one listed when widths
     * are equal. E.g. 1280x720, 1920x1080 and 1920x1440 give 1920x1080. Returns null when there is
     * no camera or no sizes.
     */
    private val maxResolution: Camera.Size?
        get() {
            var cp: Camera.Size? = null
            if (mCamera != null) {
                val parameters = mCamera?.getParameters()
                if (parameters != null) {
                    var width: Int
                    val supportedPreviewSizes = parameters?.supportedPreviewSizes
                    if (supportedPreviewSizes != null) {
                        val iterator = supportedPreviewSizes.iterator()
                        if (iterator.hasNext()) {
                            cp = iterator.next()
                            if (iterator.hasNext()) {
                                width = cp!!.width
                                do {
                                    val candidate = iterator.next()
                                    val w = candidate.width
                                    if (width < w) {
                                        cp = candidate
                                        width = w
                                    }
                                } while (iterator.hasNext())
                            }
                        }
                    }
                }
            }

            return cp
        }

    /**
     * Without storage permission, this only starts the request, which is answered later, and
     * returns null, so this picture is not saved. With permission, the bitmap is inserted into the
     * media store and its string is parsed into a Uri, and a parse failure gives null.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        if (ContextCompat.checkSelfPermission(activity, permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity,
                    arrayOf(permission.WRITE_EXTERNAL_STORAGE),
                    201)
        else {
            val bytes = ByteArrayOutputStream()
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null)
            return try {
                Uri.parse(path)
            } catch (e: Exception) {
                null
            }
        }

        return null
    }


    /**
     * With a 90 degree matrix, the new bitmap has its width and height swapped.
     */
    private fun Bitmap.rotate(degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }
}
