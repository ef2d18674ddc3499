package com.dorlario.mysogo.data.remote.model.product

import com.google.gson.annotations.SerializedName

/**
 * A missing "products" key leaves the list null, not empty.
 */
data class ProductResponse(

    @SerializedName("products")
    val products: ArrayList<ProductsItem>? = null
)
