package com.dorlario.mysogo.data.remote.model.facility.detail

import com.google.gson.annotations.SerializedName

/**
 * The facility's own details; direction is the text shown as its location.
 */
data class FacilityDetails(

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_image")
    val featuredImage: String? = null,

    @SerializedName("open_time")
    val openTime: String? = null,

    @SerializedName("close_time")
    val closeTime: String? = null,

    @SerializedName("direction")
    val direction: String? = null,

    @SerializedName("contact")
    val contact: String? = null,

    @SerializedName("description")
    val description: String? = null
)
