/*
 * Drives the back camera for a scan screen and, when detect is true, searches preview frames for a
 * paper's outline. The SurfaceHolder callbacks set the order of work: surfaceCreated opens the
 * camera, surfaceChanged attaches the preview and frame callback, and surfaceDestroyed releases
 * both and shuts the worker down. Each frame is converted and searched on one background thread,
 * and the result is posted to the main thread for the view's PaperRectangle, with busy keeping one
 * frame in flight. shut() takes a picture that onPictureTaken rotates, saves to the cache and
 * sends on through a sticky event.
 */
package com.dorlario.mysogo.ui.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.widget.Toast
import com.dorlario.mysogo.eventbus.CropImageEventBus
import com.dorlario.mysogo.ui.scan.manualcrop.ManualCropActivity
import com.dorlario.mysogo.util.AppUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * The back camera behind ScanActivity: while detect is on, each preview frame is searched with
 * OpenCV for the paper's four edges, which the screen's PaperRectangle outlines; shut() captures
 * the picture and hands it to ManualCropActivity.
 */
class ScanPresenter(private val activity: Activity, private val iView: ScanView.Proxy, private val detect: Boolean) :
        SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback {

    private var mCamera: Camera? = null
    /**
     * A single worker thread processes frames one at a time, and surfaceCreated recreates it after
     * surfaceDestroyed has shut it down.
     */
    private var executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile private var busy = false

    init {
        iView.getSurfaceView().holder.addCallback(this)
    }

    fun initCamera() {
        // A second call while the camera is open does nothing.
        if (mCamera != null) return
        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
        } catch (e: RuntimeException) {
            // On failure mCamera stays null, so every later ?. call in this class does nothing.
            Toast.makeText(activity, "cannot open camera, please grant camera", Toast.LENGTH_SHORT).show()
            return
        }
        // Preview frames come landscape; the screen is portrait.
        mCamera?.setDisplayOrientation(90)
    }

    fun updateCamera() {
        val camera = mCamera ?: return
        // Preview is stopped before the display is reattached, because surfaceChanged calls this
        // after the surface's size or format has changed.
        camera.stopPreview()
        try {
            camera.setPreviewDisplay(iView.getSurfaceView().holder)
        } catch (e: IOException) {
            // If the display cannot be attached, the preview stays stopped and no frame callback
            // is set.
            return
        }
        camera.setPreviewCallback(this)
        camera.startPreview()
    }

    fun start() {
        mCamera?.startPreview()
    }

    fun stop() {
        mCamera?.stopPreview()
    }

    fun shut() {
        mCamera?.takePicture(null, null, this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // surfaceDestroyed shut the old executor down, and a new one is needed before frames can
        // be queued again.
        if (executor.isShutdown) executor = Executors.newSingleThreadExecutor()
        initCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        updateCamera()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mCamera?.stopPreview()
        mCamera?.setPreviewCallback(null)
        mCamera?.release()
        mCamera = null
        // shutdown lets a task already queued run to the end, so its result may still be posted to
        // the view after the camera is released.
        executor.shutdown()
    }

    /** One NV21 frame; frames arriving while the last is still searched are skipped. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        if (!detect || busy) return
        busy = true
        // The size is read on the callback thread before queueing, so the worker never touches the
        // Camera object.
        val size = camera.parameters.previewSize
        executor.execute {
            // NV21 stores a full-size Y plane followed by interleaved VU at a quarter of the size,
            // so there are height * 3 / 2 rows. For example, a 1280x720 preview gives a 1080-row
            // by 1280-column Mat of 1,382,400 bytes.
            val yuv = Mat(size.height * 3 / 2, size.width, CvType.CV_8UC1)
            yuv.put(0, 0, data)
            val frame = Mat()
            Imgproc.cvtColor(yuv, frame, Imgproc.COLOR_YUV2RGBA_NV21)
            // Rotating clockwise makes the frame portrait, like the display set in initCamera, so
            // the width and height below are the preview size swapped, for example 720 x 1280.
            Core.rotate(frame, frame, Core.ROTATE_90_CLOCKWISE)
            val corners = findCorners(frame)
            val width = frame.width().toDouble()
            val height = frame.height().toDouble()
            yuv.release()
            frame.release()
            mainHandler.post {
                if (corners != null) iView.getPaperRect().onCornersDetected(corners, width, height)
                else iView.getPaperRect().onCornersNotDetected()
                // busy is cleared only after the view is updated, so the next frame waits until
                // this result is on screen.
                busy = false
            }
        }
    }

    /** The largest four-cornered outline in the frame, top-left first and clockwise, or null. */
    private fun findCorners(frame: Mat): List<Point>? {
        val edges = Mat()
        Imgproc.cvtColor(frame, edges, Imgproc.COLOR_RGBA2GRAY)
        Imgproc.GaussianBlur(edges, edges, Size(5.0, 5.0), 0.0)
        // Gradients above 200 count as edges, and those between 75 and 200 count only where they
        // connect to one.
        Imgproc.Canny(edges, edges, 75.0, 200.0)
        val contours = ArrayList<MatOfPoint>()
        Imgproc.findContours(edges, contours, Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE)
        edges.release()
        // Too small an outline is not the paper: at least a tenth of the frame.
        val minArea = frame.total() / 10.0
        // Contours are sorted largest first, so the loop stops at the first one under minArea. For
        // a 720 x 1280 frame that limit is 921,600 / 10 = 92,160 square pixels.
        for (c in contours.sortedByDescending { Imgproc.contourArea(it) }) {
            if (Imgproc.contourArea(c) < minArea) break
            val c2f = MatOfPoint2f(*c.toArray())
            val approx = MatOfPoint2f()
            // The tolerance is 2% of the perimeter, and the first large contour that simplifies to
            // exactly four vertices is taken as the paper.
            Imgproc.approxPolyDP(c2f, approx, 0.02 * Imgproc.arcLength(c2f, true), true)
            if (approx.total() == 4L) {
                val pts = approx.toArray()
                // Top-left has the smallest x + y, top-right the smallest y - x, bottom-right the
                // largest x + y and bottom-left the largest y - x. For example, for (10,10),
                // (100,12), (98,150), (8,148), the sums are 20, 112, 248, 156 and y - x gives 0,
                // -88, 52, 140.
                return listOf(pts.minByOrNull { it.x + it.y }!!, pts.minByOrNull { it.y - it.x }!!,
                        pts.maxByOrNull { it.x + it.y }!!, pts.maxByOrNull { it.y - it.x }!!)
            }
        }
        return null
    }

    /** The captured JPEG, turned upright, saved and handed to ManualCropActivity. */
    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        // A null or empty buffer, or a null bitmap from AppUtil, shows a toast, and nothing is
        // saved or posted.
        val bitmap = if (data == null || data.isEmpty()) null else AppUtil.convertCompressedByteArrayToBitmap(data)
        if (bitmap == null) {
            Toast.makeText(activity, "Could not capture image", Toast.LENGTH_SHORT).show()
            return
        }
        // The picture is rotated 90 degrees to match the portrait preview, and the filter flag
        // smooths the rotated pixels.
        val upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(90f) }, true)
        // The millisecond timestamp gives each capture its own file name in the cache directory.
        val file = File(activity.cacheDir, "receipt-" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { upright.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The event is posted sticky before the activity starts, so ManualCropActivity can read it
        // once it is created.
        EventBus.getDefault().postSticky(CropImageEventBus(Uri.fromFile(file)))
        activity.startActivity(Intent(activity, ManualCropActivity::class.java))
    }
}
