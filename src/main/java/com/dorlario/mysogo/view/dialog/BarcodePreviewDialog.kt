/*
 * Full-screen member card showing a QR code and a Code 128 barcode of the same member value, with
 * name, id and points, plus an optional pay-with-points button. When pay by points is activated,
 * the button has no click action while CountDownTimer counts down on it, and timeEnded restores
 * that action. On detach, the countdown's remaining time, the closing time and a shown flag are
 * written to Paper storage.
 */
package com.dorlario.mysogo.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt

import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.CountDownTimer
import com.dorlario.mysogo.view.listener.PayWithPointListener

import io.paperdb.Paper

class BarcodePreviewDialog(
    val mActivity: Activity,
    qr: String?,
    name: String,
    points: String,
    val showPayWithPoints: Boolean,
    val listener: PayWithPointListener,
    val payByPointsActivated: Boolean,
    val counterTime: Long,
    val showPayWithPointsModule: Boolean
) :
    Dialog(mActivity),
    View.OnClickListener, PayWithPointListener {

    /**
     * A null qr throws here at construction.
     */
    var preview: String = qr!!
    var names: String = name
    var point: String = points

    /**
     * Read from Paper at construction, falling back to 60000 ms when nothing is stored; here it is
     * only logged.
     */
    private var timeLeft: Long? = Paper.book().read("timeLeft", 60000.toLong())

    @SuppressLint("SetTextI18n")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("MC_", "barcode window is created")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_barcode_fullscreen)

        AppUtil.generateQrCode(
            mActivity, preview,
            findViewById(R.id.iv_member_qr)
        )

        displayBitmap(preview)
        findViewById<TextView>(R.id.tv_profile_name).text = names
        findViewById<TextView>(R.id.tv_profile_id).text = preview
        findViewById<TextView>(R.id.tv_profile_points).text = "$point Pts"

        // Without the module flag the button keeps its layout visibility and gets no listener;
        // inside it, the button ends up visible when showPayWithPoints or payByPointsActivated is
        // true, and gone only when both are false.
        if (showPayWithPointsModule){
            findViewById<TextView>(R.id.tv_barcode_pay_by_points).visibility =
                if (showPayWithPoints) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            if (!showPayWithPoints && payByPointsActivated) {
                findViewById<TextView>(R.id.tv_barcode_pay_by_points).visibility =
                    View.VISIBLE
            }

            findViewById<TextView>(R.id.tv_barcode_pay_by_points).setOnClickListener(this)

            if (payByPointsActivated){
                Log.d("MC_", "inside pay by points and count time is $counterTime")

                // Clears the listener set just above, so pressing the button does nothing while it
                // counts down from counterTime.
                findViewById<TextView>(R.id.tv_barcode_pay_by_points).setOnClickListener(null)
                CountDownTimer.startCounting(
                    findViewById<TextView>(R.id.tv_barcode_pay_by_points),
                    counterTime,
                    this
                )
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d("MC_", "window is restored and timeLeft is $timeLeft")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        onSaveInstanceState()
        Log.d("MC_", "window is closed and timeLeft is ${CountDownTimer.timeLeft}")
        // Stores the countdown's remaining time, the current epoch milliseconds and a shown flag
        // under fixed keys, so this state outlives the dialog.
        Paper.book().write("timeLeft", CountDownTimer.timeLeft)
        Paper.book().write("closedTime", System.currentTimeMillis())
        Paper.book().write("shownn", true)
    }

    private fun displayBitmap(barcodeCode: String) {
        findViewById<ImageView>(R.id.iv_member_barcode).setImageBitmap(
            createBarcodeBitmap(
                barcodeValue = barcodeCode,
                barcodeColor = mActivity.resources.getColor(R.color.black),
                backgroundColor = mActivity.resources.getColor(android.R.color.transparent),
                widthPixels = 800,
                heightPixels = 50
            )
        )
    }

    /**
     * Encodes the value into a Code 128 bit matrix from the requested size, then sizes the bitmap
     * from the matrix and colours each set cell with barcodeColor and every other cell with
     * backgroundColor.
     */
    private fun createBarcodeBitmap(
        barcodeValue: String,
        @ColorInt barcodeColor: Int,
        @ColorInt backgroundColor: Int,
        widthPixels: Int,
        heightPixels: Int
    ): Bitmap {
        val bitMatrix = Code128Writer().encode(
            barcodeValue,
            BarcodeFormat.CODE_128,
            widthPixels,
            heightPixels
        )

        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            // Pixels are stored row by row, so with width 800 the point x 3, y 2 lands at index
            // 1603.
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }

        val bitmap =
            Bitmap.createBitmap(
                bitMatrix.width,
                bitMatrix.height,
                Bitmap.Config.ARGB_8888
            )
        // ARGB_8888 keeps the alpha channel, so the transparent background stays see-through; the
        // stride equals the matrix width.
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tv_barcode_pay_by_points)) {
            listener.onClickPayWithPoints()
            dismiss()
        }
    }

    override fun timeEnded() {
        // Gives the button a click action again once the countdown reports its end, since the
        // action was cleared when the count started.
        findViewById<TextView>(R.id.tv_barcode_pay_by_points).setOnClickListener {
            listener.onClickPayWithPoints()
            dismiss()
        }
    }
}
