package com.dorlario.mysogo.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the images of an HTML text through Glide: each img starts empty and, once loaded, is
 * shown at the TextView's width and the text is laid out again.
 */
class GlideImageGetter(private val ctx: Context, private val tv: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = LevelListDrawable()
        Glide.with(ctx).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val width = if (tv.width > 0) minOf(tv.width, resource.width) else resource.width
                val height = resource.height * width / resource.width
                holder.addLevel(1, 1, BitmapDrawable(ctx.resources, resource))
                holder.setBounds(0, 0, width, height)
                holder.level = 1
                tv.text = tv.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
        return holder
    }
}
