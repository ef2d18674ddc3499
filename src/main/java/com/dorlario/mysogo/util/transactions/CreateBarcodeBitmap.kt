/*
 * Renders a value as a Code 128 barcode bitmap. ZXing encodes the value into a bit matrix, and
 * each set module becomes the barcode colour while each clear one becomes the background colour.
 * The resulting pixel array is then copied into an ARGB_8888 bitmap sized to the matrix.
 */
package com.dorlario.mysogo.util.transactions

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer

object CreateBarcodeBitmap {
    operator fun get(
        barcodeValue: String?, barcodeColor: Int, backgroundColor: Int,
        widthPixels: Int, heightPixels: Int
    ): Bitmap {
        val bitMatrix = Code128Writer().encode(
            barcodeValue,
            BarcodeFormat.CODE_128,
            widthPixels,
            heightPixels
        )
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            // Pixels are stored row by row, so (x, y) sits at y * width + x; with width 800, pixel
            // (3, 2) is index 1603.
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) barcodeColor else backgroundColor
            }
        }
        val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        return bitmap
    }
}
