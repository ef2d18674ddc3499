package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One total line of a receipt, such as a subtotal or tax.
 */
data class TotalItem(

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("price")
    val price: String? = null
)
