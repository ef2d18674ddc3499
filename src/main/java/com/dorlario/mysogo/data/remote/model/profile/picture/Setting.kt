package com.dorlario.mysogo.data.remote.model.profile.picture

import com.google.gson.annotations.SerializedName

/**
 * The member's notification switches, read as strings.
 */
data class Setting(
    @SerializedName("news")
    val news: String? = null,

    @SerializedName("general")
    val general: String? = null,

    @SerializedName("righthere")
    val righthere: String? = null
)
