/*
 * Shows the receipt bitmap held by the sticky ScanImageEventBus and lets the user place four
 * corners on a PaperRectangle over it. On the crop button, crop maps those corners from view
 * pixels to bitmap pixels and has OpenCV warp the enclosed quadrilateral into an upright
 * rectangle. It then posts the result as a new sticky ScanImageEventBus, opens ScanCheckActivity
 * and closes.
 */
package com.dorlario.mysogo.ui.scan.crop

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dorlario.mysogo.R
import com.dorlario.mysogo.eventbus.ScanImageEventBus
import com.dorlario.mysogo.ui.scan.check.ScanCheckActivity
import com.dorlario.mysogo.ui.scan.view.PaperRectangle
import org.greenrobot.eventbus.EventBus
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * Manual crop of the receipt ScanCheckActivity posted (sticky ScanImageEventBus): the user drags
 * the outline's corners onto the paper, and Crop straightens what they enclose and hands it back
 * to ScanCheckActivity.
 */
class CropActivity : AppCompatActivity() {

    private lateinit var bitmap: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        // OpenCV's native code has to be loaded before crop builds any Mat.
        OpenCVLoader.initDebug()
        bitmap = EventBus.getDefault().getStickyEvent(ScanImageEventBus::class.java).bitmap!!
        findViewById<ImageView>(R.id.iv_receipt).setImageBitmap(bitmap)
        // post defers the first outline until after layout, when the view's width and height,
        // which onCornersDetected scales by, are known.
        val paperRect = findViewById<PaperRectangle>(R.id.paper_rect)
        val w = bitmap.width.toDouble()
        val h = bitmap.height.toDouble()
        // Starts as the whole image.
        paperRect.post { paperRect.onCornersDetected(listOf(Point(0.0, 0.0), Point(w, 0.0), Point(w, h), Point(0.0, h)), w, h) }
        findViewById<android.view.View>(R.id.btn_crop).setOnClickListener {
            EventBus.getDefault().postSticky(ScanImageEventBus(crop(paperRect)))
            startActivity(Intent(this, ScanCheckActivity::class.java))
            // finish removes this screen, so going back from ScanCheckActivity does not return to
            // the crop.
            finish()
        }
    }

    /** The image inside the outline, warped to an upright rectangle. */
    private fun crop(paperRect: PaperRectangle): Bitmap {
        // This converts view pixels to bitmap pixels. For example, a 1080-pixel-wide bitmap under
        // a 540-pixel-wide view gives sx = 2.
        val sx = bitmap.width.toDouble() / paperRect.width
        val sy = bitmap.height.toDouble() / paperRect.height
        val c = paperRect.corners.map { Point(it.x * sx, it.y * sy) }
        // Width is the longer of the top and bottom edges and height the longer of the left and
        // right, so corners 0 to 3 must be top-left, top-right, bottom-right and bottom-left.
        val width = Math.max(Math.hypot(c[1].x - c[0].x, c[1].y - c[0].y), Math.hypot(c[2].x - c[3].x, c[2].y - c[3].y))
        val height = Math.max(Math.hypot(c[3].x - c[0].x, c[3].y - c[0].y), Math.hypot(c[2].x - c[1].x, c[2].y - c[1].y))
        val src = Mat(4, 1, CvType.CV_32FC2)
        src.put(0, 0, c[0].x, c[0].y, c[1].x, c[1].y, c[2].x, c[2].y, c[3].x, c[3].y)
        val dst = Mat(4, 1, CvType.CV_32FC2)
        // The destination uses the same corner order on an upright width x height rectangle, with
        // its top-left at the origin.
        dst.put(0, 0, 0.0, 0.0, width, 0.0, width, height, 0.0, height)
        val image = Mat()
        Utils.bitmapToMat(bitmap, image)
        val out = Mat()
        // getPerspectiveTransform maps each source corner onto its matching destination corner,
        // and Size makes the output width x height pixels.
        Imgproc.warpPerspective(image, out, Imgproc.getPerspectiveTransform(src, dst), Size(width, height))
        val result = Bitmap.createBitmap(out.width(), out.height(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(out, result)
        return result
    }
}
