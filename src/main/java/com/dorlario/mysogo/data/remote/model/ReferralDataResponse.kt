package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * Referral reply parsed by Gson, where the JSON key share_message maps to shareMessage and every
 * field is a nullable string defaulting to null.
 */
data class ReferralDataResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("referer")
    val referer: String? = null,
    @SerializedName("referee")
    val referee: String? = null,
    @SerializedName("share_message")
    val shareMessage: String? = null
)
