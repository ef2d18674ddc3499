package com.dorlario.mysogo.data.remote.model.news.detail

import com.google.gson.annotations.SerializedName

/**
 * One news entry's details; description is HTML, and either date may be absent.
 */
data class NewsItem(

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_img")
    val featuredImg: String? = null,

    @SerializedName("location")
    val location: String? = null,

    @SerializedName("share_link")
    val shareLink: String? = null,

    @SerializedName("start_date")
    val startDate: String? = null,

    @SerializedName("end_date")
    val endDate: String? = null,

    @SerializedName("description")
    val description: String? = null
)
