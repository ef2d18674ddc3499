package com.dorlario.mysogo.data.remote.model.wallet

import com.dorlario.mysogo.data.remote.model.dashboard.LabelInfo
import com.google.gson.annotations.SerializedName

/**
 * One wallet entry. units is the count held as text: "1" opens the voucher itself, any other count
 * the list of vouchers under cid.
 */
data class WalletItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("cid")
    val cid: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("units")
    val units: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("merchant_name")
    val merchantName: String? = null,

    @SerializedName("item_status")
    val itemStatus: String? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("label_info")
    val label_info: LabelInfo? = null,

    @SerializedName("expired_date")
    val expiredDate: String? = null,

    @SerializedName("mall")
    val mall: Int? = null
)
