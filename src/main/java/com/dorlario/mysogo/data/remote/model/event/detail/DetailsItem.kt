package com.dorlario.mysogo.data.remote.model.event.detail

import com.google.gson.annotations.SerializedName

/**
 * One event's details. The purchase dates are "dd MMM yyyy" text; points stays text as shown.
 */
data class DetailsItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("merchant_id")
    val merchantId: String? = null,

    @SerializedName("mall")
    val mall: Int? = null,

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("featured_image")
    val featuredImage: String? = null,

    @SerializedName("more_details")
    val moreDetails: String? = null,

    @SerializedName("share_link")
    val shareLink: String? = null,

    @SerializedName("points")
    val points: String? = null,

    @SerializedName("purchase_start")
    val purchaseStart: String? = null,

    @SerializedName("purchase_end")
    val purchaseEnd: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("purchase_limit")
    val purchaseLimit: Int? = null,

    @SerializedName("limit_message")
    val limitMessage: String? = null
)
