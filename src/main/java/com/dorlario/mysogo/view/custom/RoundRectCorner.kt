/*
 * Image view that clips its content to a rounded rectangle the size of the view, with a fixed
 * 18-pixel corner radius.
 */
package com.dorlario.mysogo.view.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class RoundRectCorner : AppCompatImageView {
    private var path: Path? = null
    private var rect: RectF? = null
    private val radius = 18f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context, attrs
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    /**
     * Every constructor calls this, so onDraw can rely on the path existing.
     */
    private fun init() {
        path = Path()
    }

    /**
     * Rebuilds the rectangle from the current size on each draw and resets the path first, because
     * addRoundRect appends to the path; the clip must come before super.onDraw to affect the
     * image.
     */
    override fun onDraw(canvas: Canvas) {
        rect = RectF(
            0f, 0f,
            width.toFloat(),
            height.toFloat()
        )
        path!!.reset()
        path!!.addRoundRect(rect!!, radius, radius, Path.Direction.CW)
        canvas.clipPath(path!!)
        super.onDraw(canvas)
    }
}
