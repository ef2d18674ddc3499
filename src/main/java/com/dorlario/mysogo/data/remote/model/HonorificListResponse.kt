/*
 * Gson maps a honorifics reply onto this class, reading the JSON key "honorifics" into titles
 * alongside status, message and default.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class HonorificListResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("honorifics")
    val titles: ArrayList<String>,
    @SerializedName("default")
    val default:String
)
