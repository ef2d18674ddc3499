package com.dorlario.mysogo.data.remote.model.profile

import com.google.gson.annotations.SerializedName

/**
 * profile stays null when the response carries no member.
 */
data class ProfileResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("profile")
    val profile: Profile? = null
)
