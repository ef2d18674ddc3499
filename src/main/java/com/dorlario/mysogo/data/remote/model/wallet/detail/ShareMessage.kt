package com.dorlario.mysogo.data.remote.model.wallet.detail

import com.google.gson.annotations.SerializedName

/**
 * to is empty when the voucher was not shared.
 */
data class ShareMessage(

    @SerializedName("to")
    val to: String? = null,

    @SerializedName("notes")
    val notes: String? = null
)
