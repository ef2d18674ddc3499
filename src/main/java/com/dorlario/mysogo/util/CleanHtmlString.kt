/*
 * Turns an HTML string into a Spanned for a TextView. Images are loaded through a GlideImageGetter
 * bound to that TextView, and no tag handler is passed. Both SDK branches make the same call.
 */
package com.dorlario.mysogo.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.widget.TextView

object CleanHtmlString {

    fun get(text: String, ctx: Context, tv: TextView): Spanned {

        val imgGetter = GlideImageGetter(ctx, tv)

        val result: Spanned

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, imgGetter, null)
        } else {
            result = Html.fromHtml(text, imgGetter, null)
        }

        return result
    }

}
