package com.dorlario.mysogo.data.remote.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * A purchase not rated yet; id is the purchase the rating is sent for.
 */
data class PurchaseNoRatingItem(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null
)
