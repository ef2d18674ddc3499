/*
 * Shipping points reply in which points is a nullable Int, null by default like status.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class ShippingPointResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("points")
    val points: Int? = null
)
