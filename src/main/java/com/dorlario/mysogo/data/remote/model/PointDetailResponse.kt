/*
 * Gson reads status, register and completeprofile from JSON into nullable strings that each start
 * out null.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class PointDetailResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("register")
    val register: String? = null,
    @SerializedName("completeprofile")
    val completeprofile: String? = null
)
