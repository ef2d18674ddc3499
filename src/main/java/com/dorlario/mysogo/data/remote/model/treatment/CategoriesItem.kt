package com.dorlario.mysogo.data.remote.model.treatment

import com.google.gson.annotations.SerializedName

/**
 * One treatment category; image may be absent.
 */
data class CategoriesItem(

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("image")
    val image: String? = null
)
