/*
 * Gson fills message, status and img from same-named JSON keys; any missing key stays null.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class CommonResponse(
        @SerializedName("message")
        val message: String? = null,

        @SerializedName("status")
        val status: String? = null,

        @SerializedName("img")
        val img: String? = null
)
