/*
 * Reward tap with position, image view and bitmap, plus a category tap by position.
 */
package com.dorlario.mysogo.view.listener

import android.graphics.Bitmap
import android.widget.ImageView

interface RewardListener {
    fun onClickReward(pos: Int, imageView: ImageView, imageUrl: Bitmap)
    fun onClickCategory(pos: Int)
}
