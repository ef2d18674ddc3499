package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One way a receipt was paid, with the amount paid that way.
 */
data class TenderTypeItem(

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("price")
    val price: String? = null
)
