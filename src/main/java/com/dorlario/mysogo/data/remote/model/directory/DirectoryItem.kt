package com.dorlario.mysogo.data.remote.model.directory

import com.google.gson.annotations.SerializedName

/**
 * One store in the directory list; floor holds the floor id as text, matched against a floor filter.
 */
data class DirectoryItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_img")
    val featuredImg: String? = null,

    @SerializedName("floor")
    val floor: String? = null
)
