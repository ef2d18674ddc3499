/*
 * Callbacks for a news tap, with position, image view and bitmap, and for a category tap by
 * position.
 */
package com.dorlario.mysogo.view.listener

import android.graphics.Bitmap

import com.dorlario.mysogo.util.RoundRectCornerImageView

interface NewsListener {
    fun onClickNews(pos:Int,imageView:RoundRectCornerImageView,imageUrl:Bitmap)
    fun onClickNewsCategory(pos: Int)
}
