package com.dorlario.mysogo.data.remote.model.product.categories

import com.google.gson.annotations.SerializedName

/**
 * One product category; name is null when its key is absent.
 */
data class CategoriesItem(

    @SerializedName("name")
    val name: String? = null
)
