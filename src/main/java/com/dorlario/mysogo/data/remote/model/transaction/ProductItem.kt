package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One product line of a receipt; price is shown as given.
 */
data class ProductItem(

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("qty")
    val qty: Int? = null,

    @SerializedName("price")
    val price: String? = null
)
