/*
 * Callback for a members news tap, passing the position, image view and bitmap.
 */
package com.dorlario.mysogo.view.listener

import android.graphics.Bitmap

import com.dorlario.mysogo.util.RoundRectCornerImageView

interface MembersNewsListener {
    fun onClickMembersNews(pos:Int,imageView:RoundRectCornerImageView,imageUrl:Bitmap)
}
