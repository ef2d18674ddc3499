package com.dorlario.mysogo.data.remote.model.directory.detail

import com.google.gson.annotations.SerializedName

/**
 * The store's own details; each link or time is null when its key is absent.
 */
data class MerchantDetails(

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_image")
    val featuredImage: String? = null,

    @SerializedName("open_time")
    val openTime: String? = null,

    @SerializedName("close_time")
    val closeTime: String? = null,

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("contact")
    val contact: String? = null,

    @SerializedName("weburl")
    val weburl: String? = null,

    @SerializedName("facebook_url")
    val facebookUrl: String? = null,

    @SerializedName("instagram_url")
    val instagramUrl: String? = null,

    @SerializedName("twitter_url")
    val twitterUrl: String? = null,

    @SerializedName("description")
    val description: String? = null
)
