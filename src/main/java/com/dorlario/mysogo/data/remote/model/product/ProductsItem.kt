package com.dorlario.mysogo.data.remote.model.product

import com.google.gson.annotations.SerializedName

/**
 * One product; any field is null when its key is absent.
 */
data class ProductsItem(

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("description")
    val description: String? = null
)
