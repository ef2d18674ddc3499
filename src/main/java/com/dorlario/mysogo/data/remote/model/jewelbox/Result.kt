package com.dorlario.mysogo.data.remote.model.jewelbox

import com.google.gson.annotations.SerializedName

/**
 * One purchase in the box. Every field is text, passed on as is to the purchase's detail screen.
 */
data class Result(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("product_name")
    val productName: String? = null,

    @SerializedName("receipt_no")
    val receiptNo: String? = null,

    @SerializedName("cert_num")
    val certNum: String? = null,

    @SerializedName("rating")
    val rating: String? = null,

    @SerializedName("price")
    val price: String? = null,

    @SerializedName("point")
    val point: String? = null,

    @SerializedName("purchase_date")
    val purchaseDate: String? = null,

    @SerializedName("location")
    val location: String? = null,

    @SerializedName("sales_person")
    val salesPerson: String? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("new_owner")
    val newOwner: String? = null,

    @SerializedName("transfer_date")
    val transferDate: String? = null
)
