/*
 * Straightens a photographed receipt before it is checked. afterViews loads the image named by the
 * sticky CropImageEventBus event and shows a 500-pixel-high preview. It then looks for the largest
 * four-cornered outline on an edge map of that preview. When one is found, its corners are scaled
 * back and the full-size image is warped into an upright rectangle. Next posts the straightened
 * bitmap, or the original when no outline was found, as a sticky ScanImageEventBus event and opens
 * ScanCheckActivity. The Mats kept in orig and transformed are released on Next or Back.
 */
package com.dorlario.mysogo.ui.scan.manualcrop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.eventbus.CropImageEventBus
import com.dorlario.mysogo.eventbus.ScanImageEventBus
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.scan.check.ScanCheckActivity
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.imgproc.Imgproc
import timber.log.Timber

class ManualCropActivity : BaseActivityMVP<ManualCropPresenter>(), ManualCropView {
    override fun instantiatePresenter(): ManualCropPresenter {
        return ManualCropPresenter(this)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mcrop
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Straightened bitmap, which stays null until a four-corner outline has been found and warped.
     */
    private var mResult: Bitmap? = null
    private var orig: Mat? = null
    private var transformed: Mat? = null
    lateinit var mBitmap: Bitmap
    /**
     * Height of the working copy used for preview and detection; corners found on it are scaled
     * back by fullHeight / MAX_HEIGHT.
     */
    private val MAX_HEIGHT = 500

    override fun afterViews() {
        try {
            // The previous screen must already have posted the sticky event, and the URI it
            // carries is decoded at full resolution.
            mBitmap = MediaStore.Images.Media.getBitmap(contentResolver, EventBus.getDefault().getStickyEvent(CropImageEventBus::class.java).imageUri)
            val bitmapHalf = getResizedBitmap(mBitmap, MAX_HEIGHT)
            findViewById<ImageView>(R.id.iv_receipt).setImageBitmap(bitmapHalf)
            val points = findPoints()
            if (points != null) {
                orig = Mat()
                Utils.bitmapToMat(mBitmap, orig)
                // orig is the full-size image, so the warp uses original pixels even though the
                // corners came from the preview.
                transformed = perspectiveTransform(orig!!, points)
                mResult = Bitmap.createBitmap(transformed!!.width(), transformed!!.height(), Bitmap.Config.ARGB_8888)
                Utils.matToBitmap(transformed, mResult)
                findViewById<ImageView>(R.id.iv_receipt).setImageBitmap(mResult)
            }
        } catch (e: IOException) {
            // On a read failure the preview stays empty, yet the Next listener below is still set.
            e.printStackTrace()
        }
        // Next: the straightened receipt (or the whole picture when no paper was found) goes to
        // ScanCheckActivity.
        findViewById<View>(R.id.btn_next).setOnClickListener {
            // Guards against a failed load, where mBitmap was never assigned.
            if (!this@ManualCropActivity::mBitmap.isInitialized) return@setOnClickListener
            EventBus.getDefault().postSticky(ScanImageEventBus(mResult ?: mBitmap))
            orig?.release()
            transformed?.release()
            startActivity(Intent(this, ScanCheckActivity::class.java))
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(scanImageEventBus: ScanImageEventBus) {
    }

    override fun onBackPressed() {
        // mResult and both Mats are set together in afterViews, so the !! below hold whenever this
        // branch runs.
        if (mResult != null) {
            val eventBus = EventBus.getDefault()
            eventBus.postSticky(ScanImageEventBus(mResult!!))
            orig!!.release()
            transformed!!.release()
        }
        super.onBackPressed()
    }

    private fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        val h = image.height
        // For example, a 3000×4000 image gives ratio 4000 / 500 = 8.0 and width 3000 / 8 = 375, so
        // the result is 375×500 with the aspect ratio kept.
        val ratio = h / maxSize.toDouble()
        val w = (image.width / ratio).toInt()

        return Bitmap.createScaledBitmap(image, w, maxSize, false)
    }

    private fun findPoints(): List<PointF>? {
        val resizedMat = Mat()
        val fullMat = Mat()
        // Detection runs on the preview-sized copy, so the returned points are in its coordinates,
        // not the full image's.
        Utils.bitmapToMat(getResizedBitmap(mBitmap, MAX_HEIGHT), resizedMat)
        Utils.bitmapToMat(mBitmap, fullMat)

        val edgeDetected = edgeDetection(resizedMat)
        val contour = findLargestContour(edgeDetected)
        var points: MutableList<PointF>? = null
        if (contour != null) {
            val pts = contour!!.toArray()
            // sortPoints orders the corners top-left, top-right, bottom-right, bottom-left.
            val point_arr = sortPoints(pts)
            points = ArrayList()
            points!!.add(PointF(point_arr[0]!!.x.toFloat(), point_arr[0]!!.y.toFloat()))
            points!!.add(PointF(point_arr[1]!!.x.toFloat(), point_arr[1]!!.y.toFloat()))
            points!!.add(PointF(point_arr[2]!!.x.toFloat(), point_arr[2]!!.y.toFloat()))
            points!!.add(PointF(point_arr[3]!!.x.toFloat(), point_arr[3]!!.y.toFloat()))
            // The contour returned by findLargestContour is owned here and released after its
            // corners are copied.
            contour.release()
        } else {
            Timber.d("Can't find rectangle!")
        }
        // Clear out Mats
        edgeDetected.release()
        resizedMat.release()
        fullMat.release()

        return points
    }

    private fun edgeDetection(src: Mat): Mat {
        val edgeDetected = Mat()
        // The edge map is built in three steps: grayscale, a 5×5 Gaussian blur to damp noise, then
        // Canny with 75 and 200 as the low and high hysteresis thresholds.
        Imgproc.cvtColor(src, edgeDetected, Imgproc.COLOR_BGR2GRAY)

        Imgproc.GaussianBlur(edgeDetected, edgeDetected, org.opencv.core.Size(5.0, 5.0), 0.0)
        Imgproc.Canny(edgeDetected, edgeDetected, 75.0, 200.0)

        return edgeDetected
    }

    private fun findLargestContour(src: Mat): MatOfPoint2f? {
        val contours = ArrayList<MatOfPoint>()
        val hierarchy = Mat()
        // RETR_LIST returns every contour without nesting, and CHAIN_APPROX_SIMPLE keeps only the
        // end points of straight runs.
        Imgproc.findContours(src, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE)
        hierarchy.release()

        // Sort contours by area, largest first
        Collections.sort(contours, object : Comparator<MatOfPoint> {
            override fun compare(c1: MatOfPoint, c2: MatOfPoint): Int {
                val area1 = Imgproc.contourArea(c1)
                val area2 = Imgproc.contourArea(c2)
                // Comparing area2 against area1 puts larger areas first.
                return area2.compareTo(area1)
            }
        })

        if (contours.size > 5) {
            // When more than five contours exist, the entries from index 4 up to but not including
            // the last are released and removed, so the loop tests the four largest and the final
            // one.
            contours.subList(4, contours.size - 1).onEach { it.release() }.clear()
        }

        for (c in contours) {
            val approx = MatOfPoint2f()
            val c2f = MatOfPoint2f()
            c.convertTo(c2f, CvType.CV_32FC2)
            // The tolerance is 2% of the closed perimeter, for example 8 pixels for a 400-pixel
            // outline, so small bends collapse and a page edge reduces to four vertices.
            Imgproc.approxPolyDP(c2f, approx, 0.02 * Imgproc.arcLength(c2f, true), true)
            c2f.release()

            // The first, and so largest, polygon with exactly four vertices and an area over 150
            // wins. The caller then owns approx, while all contour Mats are released.
            if (approx.total() == 4L && Imgproc.contourArea(c) > 150) {
                for (m in contours) m.release()
                return approx
            }
            approx.release()
        }
        for (m in contours) m.release()
        // Null means no four-sided shape was found, and afterViews then keeps the plain preview.
        return null
    }

    private fun perspectiveTransform(src: Mat, points: List<PointF>): Mat {
        val pts = arrayOf(
                Point(points[0].x.toDouble(), points[0].y.toDouble()),
                Point(points[1].x.toDouble(), points[1].y.toDouble()),
                Point(points[2].x.toDouble(), points[2].y.toDouble()),
                Point(points[3].x.toDouble(), points[3].y.toDouble())
        )
        // Sorting again fixes the corner order that fourPointTransform relies on.
        val sortedPoints = sortPoints(pts)
        return fourPointTransform(src, sortedPoints)
    }

    private fun applyThreshold(src: Mat): Bitmap {
        // Convert to grayscale
        Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2GRAY)

        Imgproc.GaussianBlur(src, src, org.opencv.core.Size(5.0, 5.0), 0.0)
        Imgproc.adaptiveThreshold(src, src, 255.0, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 11, 2.0)

        val result = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(src, result)
        return result
    }

    // Sort out points to start from top-left
    private fun sortPoints(src: Array<Point>): Array<Point?> {
        val srcPoints = ArrayList(Arrays.asList<Point>(*src))

        val result = arrayOfNulls<Point>(4)

        // Uses y + x and y − x. For (10,10), (90,12), (88,95), (12,92), the sums 20, 102, 183, 104
        // give top-left (10,10) and bottom-right (88,95). The differences 0, −78, 7, 80 give
        // top-right (90,12) and bottom-left (12,92).
        val sumComparator = Comparator<Point> { lhs, rhs -> java.lang.Double.valueOf(lhs.y + lhs.x).compareTo(rhs.y + rhs.x) }

        val diffComparator = Comparator<Point> { lhs, rhs -> java.lang.Double.valueOf(lhs.y - lhs.x).compareTo(rhs.y - rhs.x) }

        // top-left corner = minimal sum
        result[0] = Collections.min(srcPoints, sumComparator)
        // bottom-right corner = maximal sum
        result[2] = Collections.max(srcPoints, sumComparator)
        // top-right corner = minimal difference
        result[1] = Collections.min(srcPoints, diffComparator)
        // bottom-left corner = maximal difference
        result[3] = Collections.max(srcPoints, diffComparator)

        return result
    }

    private fun fourPointTransform(src: Mat, pts: Array<Point?>): Mat {
        // Maps preview coordinates to full size. A 4000-pixel-high image gives 4000 / 500 = 8, so
        // a corner at (100, 50) becomes (800, 400).
        val ratio = src.size().height / MAX_HEIGHT

        val ul = pts[0]
        val ur = pts[1]
        val lr = pts[2]
        val ll = pts[3]

        val widthA = Math.sqrt(Math.pow(lr!!.x - ll!!.x, 2.0) + Math.pow(lr!!.y - ll!!.y, 2.0))
        val widthB = Math.sqrt(Math.pow(ur!!.x - ul!!.x, 2.0) + Math.pow(ur!!.y - ul!!.y, 2.0))

        // Output width is the longer of the bottom and top edges, scaled to full size, so a
        // slanted page is not squeezed.
        val dw = Math.max(widthA, widthB) * ratio
        val maxWidth = java.lang.Double.valueOf(dw)!!.toInt()

        val heightA = Math.sqrt(Math.pow(ur!!.x - lr!!.x, 2.0) + Math.pow(ur!!.y - lr!!.y, 2.0))
        val heightB = Math.sqrt(Math.pow(ul!!.x - ll!!.x, 2.0) + Math.pow(ul!!.y - ll!!.y, 2.0))

        // Height likewise takes the longer of the right and left edges.
        val dh = Math.max(heightA, heightB) * ratio
        val maxHeight = java.lang.Double.valueOf(dh)!!.toInt()

        // Four channels match the RGBA Mat produced by Utils.bitmapToMat.
        val doc = Mat(maxHeight, maxWidth, CvType.CV_8UC4)

        val src_mat = Mat(4, 1, CvType.CV_32FC2)
        val dst_mat = Mat(4, 1, CvType.CV_32FC2)

        src_mat.put(0, 0, ul.x * ratio, ul.y * ratio, ur.x * ratio, ur.y * ratio, lr.x * ratio, lr.y * ratio, ll.x * ratio, ll.y * ratio)
        // Destination corners follow the same top-left, top-right, bottom-right, bottom-left order
        // as the source, so each corner lands on the matching output corner.
        dst_mat.put(0, 0, 0.0, 0.0, dw, 0.0, dw, dh, 0.0, dh)

        val m = Imgproc.getPerspectiveTransform(src_mat, dst_mat)

        Imgproc.warpPerspective(src, doc, m, doc.size())

        // Clear out matrices
        src_mat.release()
        dst_mat.release()
        m.release()

        // The caller owns doc and must release it; afterViews keeps it in transformed.
        return doc
    }
}
