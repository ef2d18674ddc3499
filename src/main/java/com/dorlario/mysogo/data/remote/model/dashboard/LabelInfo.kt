package com.dorlario.mysogo.data.remote.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * Colours of a list label, as colour strings such as "#9F2BD3".
 */
data class LabelInfo(
    @SerializedName("text_color")
    val text_color: String? = null,

    @SerializedName("bg_color")
    val bg_color: String? = null
)
