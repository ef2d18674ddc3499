/*
 * Shows one voucher code as a Code 128 barcode, a QR image and a text line, and each of the three
 * can be hidden by its own intent extra. startRedeemScanActivity packs the code and three flags
 * into the intent, and onCreate reads them back into fields. onCreate then either hides each view
 * or fills it and makes it visible. displayBitmap draws the barcode through createBarcodeBitmap.
 * onClick finishes on the back arrow and copies the bare code to the clipboard when the text line
 * is tapped.
 */
package com.dorlario.mysogo.ui.wallet.voucher

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil

class UseVoucherActivity : AppCompatActivity(), View.OnClickListener {


    companion object {

        /**
         * start activity for [UseVoucherActivity]
         *
         * @param mContext    - refers to Context
         */
        fun startRedeemScanActivity(
            mContext: Context,
            qr: String,
            showBarcode: Boolean,
            showQr: Boolean,
            showText: Boolean
        ) {
            // The extra keys must match the ones read in onCreate; if a flag key differs,
            // getBooleanExtra falls back to true and that view is shown.
            val starter = Intent(mContext, UseVoucherActivity::class.java)
            starter.putExtra("qr", qr)
            starter.putExtra("SHOW_BARCODE", showBarcode)
            starter.putExtra("SHOW_QR", showQr)
            starter.putExtra("SHOW_TEXT", showText)
            mContext.startActivity(starter)
        }
    }

    /**
     * Set once from the intent in onCreate and read again by onClick, so the clipboard always gets
     * the same value that was rendered.
     */
    private var qr: String = ""
    /**
     * Each flag defaults to true, the same default onCreate passes to getBooleanExtra, so a
     * missing extra shows that view.
     */
    private var showBar: Boolean = true
    private var showQR: Boolean = true
    private var showtext: Boolean = true

    lateinit var appPreference: AppPreference


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_scan)
        // Both listeners go to onClick, which tells the views apart by comparing the clicked view
        // with the findViewById result.
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qr_code).setOnClickListener(this)


        // The !! throws if the activity was started without a "qr" string extra, for example by an
        // intent not built through startRedeemScanActivity.
        qr = intent.getStringExtra("qr")!!
        showBar = intent.getBooleanExtra("SHOW_BARCODE", true)
        showQR = intent.getBooleanExtra("SHOW_QR", true)
        showtext = intent.getBooleanExtra("SHOW_TEXT", true)

        if (!showBar) {
            findViewById<ImageView>(R.id.iv_barcode_reward).visibility = View.GONE
        } else {
            // The barcode is drawn at a requested 500 by 50 pixels before the view is made
            // visible.
            displayBitmap(qr)
            findViewById<ImageView>(R.id.iv_barcode_reward).visibility = View.VISIBLE
        }
        if (!showQR) {
            findViewById<ImageView>(R.id.iv_reward_qr).visibility = View.GONE
        } else {
            AppUtil.generateQrCode(this, qr, findViewById<ImageView>(R.id.iv_reward_qr))
            findViewById<ImageView>(R.id.iv_reward_qr).visibility = View.VISIBLE
        }

        if (!showtext) {
            findViewById<TextView>(R.id.tv_qr_code).visibility = View.GONE
        } else {
            // The visible text carries a "Code: " prefix, but onClick copies only qr, so the
            // clipboard never holds the prefix.
            findViewById<TextView>(R.id.tv_qr_code).setText("Code: " + qr)
            findViewById<TextView>(R.id.tv_qr_code).visibility = View.VISIBLE
        }
    }

    private fun displayBitmap(value: String?) {
        findViewById<ImageView>(R.id.iv_barcode_reward).setImageBitmap(
            createBarcodeBitmap(
                value!!,
                resources.getColor(R.color.black),
                resources.getColor(android.R.color.white),
                500,
                50
            )
        )
    }

    /**
     * Builds the bitmap from the encoder's matrix size, not from the requested width and height,
     * so the image always matches the matrix the encoder returns.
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

        // Pixels are stored row by row at index y * width + x; with a width of 500, cell (3, 2)
        // lands at index 1003.
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                // A set matrix cell becomes a bar in barcodeColor, and every other cell gets
                // backgroundColor.
                pixels[offset + x] =
                    if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }

        val bitmap =
            Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        // The stride equals the matrix width and the offset is 0, so the whole array is copied
        // starting at the top-left corner.
        bitmap.setPixels(
            pixels,
            0,
            bitMatrix.width,
            0,
            0,
            bitMatrix.width,
            bitMatrix.height
        )
        return bitmap
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_back_arrow)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tv_qr_code)) {
            val clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the raw code under the label "text"; the Toast is the only confirmation the
            // user sees.
            val clip = ClipData.newPlainText("text", qr)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Code copied to clipboard", Toast.LENGTH_LONG).show()
        }
    }
}
