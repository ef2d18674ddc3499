/*
 * Shows a string as an 800 by 90 black-on-transparent Code 128 barcode in an ImageView, drawn by
 * CreateBarcodeBitmap.
 */
package com.dorlario.mysogo.util.transactions

import android.widget.ImageView
import com.dorlario.mysogo.R

object DisplayBitmap {
    fun getImageToDisplay(image: String?, iv: ImageView) {
        iv.setImageBitmap(
            CreateBarcodeBitmap.get(
                image,
                iv.context.resources.getColor(R.color.black),
                iv.context.resources.getColor(android.R.color.transparent),
                800,
                90
            )
        )
    }
}
