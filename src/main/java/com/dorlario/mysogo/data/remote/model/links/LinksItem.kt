package com.dorlario.mysogo.data.remote.model.links

import com.google.gson.annotations.SerializedName

/**
 * A titled link with its icon; any field is null when its key is absent.
 */
data class LinksItem(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("icon")
    val icon: String? = null
)
