package com.dorlario.mysogo.data.remote.model.directory.category

import com.google.gson.annotations.SerializedName

/**
 * One directory category; any field is null when its key is absent.
 */
data class ResultItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_img")
    val featuredImg: String? = null
)
