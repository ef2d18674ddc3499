package com.dorlario.mysogo.data.remote.model.wallet.multiple

import com.google.gson.annotations.SerializedName

/**
 * One voucher among several of the same reward; id and type open its detail.
 */
data class WalletItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("item_status")
    val itemStatus: String? = null,

    @SerializedName("mall")
    val mall: Int? = null
)
