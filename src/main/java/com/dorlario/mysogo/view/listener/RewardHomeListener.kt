/*
 * Callback for a reward tap, passing the position, image view and bitmap.
 */
package com.dorlario.mysogo.view.listener

import android.graphics.Bitmap
import android.widget.ImageView

interface RewardHomeListener {
    fun onClickReward(pos: Int, imageView: ImageView, imageUrl: Bitmap)
}
