/*
 * A ViewPager whose swiping starts disabled: it ignores all touches and gestures until
 * setSwipePagingEnabled(true) is called, so pages change only from code until then.
 */
package com.dorlario.mysogo.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeLockViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    private var swipeEnabled = false

    override fun onTouchEvent(event: MotionEvent) = if (this.swipeEnabled) {
        super.onTouchEvent(event)
    } else {
        false
    }
    override fun onInterceptTouchEvent(event: MotionEvent) = if (this.swipeEnabled) {
        super.onInterceptTouchEvent(event)
    }
    else {
        // Returning false here lets touches reach the child views instead of the pager.
        false
    }

    fun setSwipePagingEnabled(swipeEnabled: Boolean) {
        this.swipeEnabled = swipeEnabled
    }
}
