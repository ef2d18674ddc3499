/*
 * Event tap passing the position, its image view and its bitmap, plus a sort by category number.
 */
package com.dorlario.mysogo.view.listener

import android.graphics.Bitmap

import com.dorlario.mysogo.util.RoundRectCornerImageView

interface EventListener {
    fun onClickEvent(pos:Int,imageView:RoundRectCornerImageView,imageUrl:Bitmap)
    fun onClickSort(category:Int)
}
