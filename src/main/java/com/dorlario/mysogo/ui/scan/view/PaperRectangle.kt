package com.dorlario.mysogo.ui.scan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import org.opencv.core.Point

/**
 * Outlines the paper found in a frame over the preview or image beneath it. Its corners are in
 * this view's pixels, ordered top-left, top-right, bottom-right, bottom-left; dragging moves the
 * nearest corner.
 */
class PaperRectangle(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var corners: List<Point> = emptyList()
        private set
    private val paint = Paint().apply {
        color = Color.argb(255, 0, 200, 120)
        style = Paint.Style.STROKE
        strokeWidth = 6f
        isAntiAlias = true
    }
    private var dragged = -1

    /** Shows corners found in a frame of frameWidth x frameHeight, scaled to this view. */
    fun onCornersDetected(found: List<Point>, frameWidth: Double, frameHeight: Double) {
        val sx = width / frameWidth
        val sy = height / frameHeight
        corners = found.map { Point(it.x * sx, it.y * sy) }
        invalidate()
    }

    fun onCornersNotDetected() {
        corners = emptyList()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (corners.size != 4) return
        val path = Path()
        path.moveTo(corners[0].x.toFloat(), corners[0].y.toFloat())
        for (i in 1..3) path.lineTo(corners[i].x.toFloat(), corners[i].y.toFloat())
        path.close()
        canvas.drawPath(path, paint)
        for (c in corners) canvas.drawCircle(c.x.toFloat(), c.y.toFloat(), 20f, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (corners.size != 4) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> dragged = corners.indices.minByOrNull {
                Math.hypot(corners[it].x - event.x, corners[it].y - event.y)
            } ?: -1
            MotionEvent.ACTION_MOVE -> if (dragged >= 0) {
                corners = corners.mapIndexed { i, p -> if (i == dragged) Point(event.x.toDouble(), event.y.toDouble()) else p }
                invalidate()
            }
            MotionEvent.ACTION_UP -> dragged = -1
        }
        return true
    }
}
