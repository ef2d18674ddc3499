package com.dorlario.mysogo.data.remote.model.profile.picture

import com.google.gson.annotations.SerializedName

/**
 * profile is the picture's address; setting is null when the key is absent.
 */
data class UserInfoResponse(
    @SerializedName("profile")
    val profile: String? = null,

    @SerializedName("setting")
    val setting: Setting? = null
)
