package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * result holds one entry per month and stays null when the key is absent.
 */
data class TransactionResponse(

    @SerializedName("result")
    val result: List<TransactionItem>? = null
)
