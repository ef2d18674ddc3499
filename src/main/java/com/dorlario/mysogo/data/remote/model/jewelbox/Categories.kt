package com.dorlario.mysogo.data.remote.model.jewelbox

import com.google.gson.annotations.SerializedName

/**
 * One purchase category; id is sent back as the category filter.
 */
data class Categories(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("img")
    val img: String? = null
)
