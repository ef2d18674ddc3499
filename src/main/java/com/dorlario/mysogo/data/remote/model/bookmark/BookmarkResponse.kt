package com.dorlario.mysogo.data.remote.model.bookmark

import com.google.gson.annotations.SerializedName

/**
 * status stays null when the key is absent.
 */
data class BookmarkResponse(
    @SerializedName("status")
    val status: String? = null
)
