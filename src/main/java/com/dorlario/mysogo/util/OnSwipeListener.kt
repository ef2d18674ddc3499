/*
 * Callback run on a swipe, which receives an isExpanded flag.
 */
package com.dorlario.mysogo.util

interface OnSwipeListener {
    fun onSwipe(isExpanded:Boolean)
}
