package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One month of transactions; data entries may themselves be null.
 */
data class TransactionItem(

    @SerializedName("month")
    val month: String? = null,

    @SerializedName("data")
    val data: List<DataItem?>? = null
)
