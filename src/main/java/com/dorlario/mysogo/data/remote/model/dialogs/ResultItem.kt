package com.dorlario.mysogo.data.remote.model.dialogs

import com.google.gson.annotations.SerializedName

/**
 * One start-up dialog: type is "text" or "image", and closeType "exit" closes the app.
 */
data class ResultItem(
    @SerializedName("type")
    val type: String? = null,

    @SerializedName("close_type")
    val closeType: String? = null,

    @SerializedName("content")
    val content: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("url")
    val url: String? = null
)
