/*
 * Immutable value holding an optional name, drawable and link, each null by default.
 */
package com.dorlario.mysogo.data.remote.model

import android.graphics.drawable.Drawable

data class AppsItem(
        val name: String? = null,
        val image: Drawable? = null,
        val link: String? = null
)
