package com.dorlario.mysogo.data.remote.model.news

import com.google.gson.annotations.SerializedName

/**
 * One news, promotion or banner entry. mall is null for an entry of no single mall; link opens
 * only when openLink is true.
 */
data class NewsItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_img")
    val featuredImg: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("start_date")
    val startDate: String? = null,

    @SerializedName("end_date")
    val endDate: String? = null,

    @SerializedName("mall")
    val mall: Int? = null,

    @SerializedName("open_link")
    val openLink: Boolean? = null,

    @SerializedName("link")
    val link: String? = null
)
