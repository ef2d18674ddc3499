/*
 * Token refresh reply as Gson reads it, with message, status and token each nullable and null by
 * default.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class RefreshTokenResopnse(
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("token")
    val token: String? = null
)
