package com.dorlario.mysogo.data.remote.model.support

import com.google.gson.annotations.SerializedName

/**
 * isSent stays null when the key is absent, which callers treat as not sent.
 */
data class SupportResponse(
    @SerializedName("is_sent")
    val isSent: Boolean? = null
)
