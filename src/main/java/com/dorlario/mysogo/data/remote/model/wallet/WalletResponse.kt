package com.dorlario.mysogo.data.remote.model.wallet

import com.google.gson.annotations.SerializedName

/**
 * One page of wallet entries; an empty list marks the last page, and a missing key leaves it null.
 */
data class WalletResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("wallet")
    val wallet: List<WalletItem>? = null
)
