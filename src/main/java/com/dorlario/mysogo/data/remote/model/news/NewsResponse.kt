package com.dorlario.mysogo.data.remote.model.news

import com.google.gson.annotations.SerializedName

/**
 * One page of news; an empty list marks the last page, and a missing key leaves it null.
 */
data class NewsResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("news")
    val news: List<NewsItem>? = null
)
