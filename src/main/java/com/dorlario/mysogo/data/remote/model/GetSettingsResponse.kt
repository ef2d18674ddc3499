/*
 * Gson maps JSON keys news, general, righthere, status and setting onto same-named nullable String
 * properties; keys missing from a reply leave null.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class GetSettingsResponse(
        @SerializedName("news")
        val news: String? = null,
        @SerializedName("general")
        val general: String? = null,
        @SerializedName("righthere")
        val righthere: String? = null,
        @SerializedName("status")
        val status: String? = null,
        @SerializedName("setting")
        val setting: String? = null
)
