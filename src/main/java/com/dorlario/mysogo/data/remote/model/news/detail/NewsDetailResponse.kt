package com.dorlario.mysogo.data.remote.model.news.detail

import com.google.gson.annotations.SerializedName

/**
 * The entry comes as the first item of news; items may themselves be null.
 */
data class NewsDetailResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("news")
    val news: List<NewsItem?>? = null
)
