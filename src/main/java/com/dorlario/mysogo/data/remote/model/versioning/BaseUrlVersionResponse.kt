package com.dorlario.mysogo.data.remote.model.versioning

import com.google.gson.annotations.SerializedName

/**
 * status stays null when the key is absent.
 */
data class BaseUrlVersionResponse(
    @SerializedName("status")
    val status: String? = null
)
