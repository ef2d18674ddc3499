/*
 * Callback for a promotion tap, passing the position, image view and bitmap.
 */
package com.dorlario.mysogo.view.listener

import android.graphics.Bitmap

import com.dorlario.mysogo.util.RoundRectCornerImageView

interface PromotionsListener {
    fun onClickPromotions(pos:Int,imageView:RoundRectCornerImageView,imageUrl:Bitmap)
}
