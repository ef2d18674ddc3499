package com.dorlario.mysogo.data.remote.model.branch.areas

import com.google.gson.annotations.SerializedName

/**
 * status stays null when the key is absent.
 */
data class AreasResponse(
    @SerializedName("status")
    val status: String? = null
)
