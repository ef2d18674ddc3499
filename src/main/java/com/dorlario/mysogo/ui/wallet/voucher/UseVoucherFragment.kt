/*
 * Bottom-sheet form of the voucher code screen: it renders the code as a barcode, a QR image and
 * plain text, each switched by a fragment argument. newInstance stores the code and the flags in
 * the arguments bundle. onCreateView casts the host to MyRewardDetailActivity, which later
 * supplies the context for QR drawing, the clipboard and Toasts. onViewCreated reads the arguments
 * and shows or hides each view. Tapping the code copies it, and the done button dismisses the
 * sheet.
 */
package com.dorlario.mysogo.ui.wallet.voucher

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil

class UseVoucherFragment : BottomSheetDialogFragment(), View.OnClickListener {


    companion object {

        /**
         * creates a new [UseVoucherFragment] with its arguments
         */
        fun newInstance(
            qr: String,
            showBarcode: Boolean,
            showQr: Boolean,
            showText: Boolean
        ): UseVoucherFragment {
            // These keys must match the ones read in onViewCreated; a missing flag reads as true
            // there.
            val bundle = Bundle().apply {
                putString("qr", qr)
                putBoolean("SHOW_BARCODE", showBarcode)
                putBoolean("SHOW_QR", showQr)
                putBoolean("SHOW_TEXT", showText)
            }
            // Passing values through arguments instead of the constructor lets a fragment
            // recreated by the framework get the same code and flags back.
            return UseVoucherFragment().apply { arguments = bundle }
        }
    }

    private var qr: String = ""
    private var showBar: Boolean = true
    private var showQR: Boolean = true
    private var showtext: Boolean = true

    lateinit var mainActivity: MyRewardDetailActivity
    lateinit var appPreference: AppPreference


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_redeem_scan, container, false)
        // Throws ClassCastException if the sheet is hosted by any activity other than
        // MyRewardDetailActivity.
        mainActivity = activity as MyRewardDetailActivity
        appPreference = AppPreference.getInstance(mainActivity)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here and not in onCreateView because requireView only returns the
        // view after onCreateView has returned it.
        requireView().findViewById<TextView>(R.id.tv_qr_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_reward_done).setOnClickListener(this)


        // Both !! calls throw if the fragment was created without newInstance, or without a "qr"
        // string.
        val args = arguments!!
        qr = args.getString("qr")!!
        showBar = args.getBoolean("SHOW_BARCODE", true)
        showQR = args.getBoolean("SHOW_QR", true)
        showtext = args.getBoolean("SHOW_TEXT", true)


        if (!showBar) {
            requireView().findViewById<ImageView>(R.id.iv_barcode_reward).visibility = View.GONE
        } else {
            // The barcode is requested at 500 by 500 pixels here, square rather than the
            // activity's 500 by 50.
            displayBitmap(qr)
            requireView().findViewById<ImageView>(R.id.iv_barcode_reward).visibility = View.VISIBLE
        }
        if (!showQR) {
            requireView().findViewById<ImageView>(R.id.iv_reward_qr).visibility = View.GONE
        } else {
            AppUtil.generateQrCode(mainActivity, qr, requireView().findViewById(R.id.iv_reward_qr))
            requireView().findViewById<ImageView>(R.id.iv_reward_qr).visibility = View.VISIBLE
        }

        if (!showtext) {
            requireView().findViewById<TextView>(R.id.tv_qr_code).visibility = View.GONE
        } else {
            // Unlike the activity, the text here has no "Code: " prefix.
            requireView().findViewById<TextView>(R.id.tv_qr_code).text = qr
            requireView().findViewById<TextView>(R.id.tv_qr_code).visibility = View.VISIBLE
        }
    }

    private fun displayBitmap(value: String?) {
        // If createBarcodeBitmap returns null, the elvis return leaves the method without setting
        // an image, but onViewCreated still makes the view visible.
        requireView().findViewById<ImageView>(R.id.iv_barcode_reward).setImageBitmap(
            createBarcodeBitmap(
                value!!,
                resources.getColor(R.color.black),
                resources.getColor(android.R.color.white)
            ) ?: return
        )
    }

    /**
     * Returns null for a null or empty value and otherwise a bitmap sized from the encoder's
     * matrix.
     */
    private fun createBarcodeBitmap(
        barcodeValue: String?,
        @ColorInt barcodeColor: Int,
        @ColorInt backgroundColor: Int
    ): Bitmap? {
        if (barcodeValue.isNullOrEmpty()) {
            return null
        }
        val bitMatrix = Code128Writer().encode(
            barcodeValue,
            BarcodeFormat.CODE_128,
            500,
            500
        )
        // Same row-major layout as the activity: with a width of 500, cell (3, 2) lands at index
        // 1003.
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] =
                    if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }

        val bitmap =
            Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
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


    /**
     * The clicked view is matched by comparing it with findViewById results on the current view.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<TextView>(R.id.tv_qr_code)) {
            val clipboard =
                mainActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the raw code, the same text shown in the code view.
            val clip = ClipData.newPlainText("text", qr)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(mainActivity, "Code copied to clipboard", Toast.LENGTH_LONG).show()
        } else if (v == requireView().findViewById<TextView>(R.id.tv_reward_done)) {
            dismiss()
        }
    }
}
