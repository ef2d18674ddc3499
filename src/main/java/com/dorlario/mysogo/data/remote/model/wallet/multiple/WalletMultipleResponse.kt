package com.dorlario.mysogo.data.remote.model.wallet.multiple

import com.google.gson.annotations.SerializedName

/**
 * wallet stays null, not empty, when the response lacks that key.
 */
data class WalletMultipleResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("wallet")
    val wallet: List<WalletItem>? = null
)
