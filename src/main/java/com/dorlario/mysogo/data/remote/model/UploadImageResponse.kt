package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * receiptId is the list of receipt numbers read from the uploaded picture, empty when the key is
 * absent; the rest stay raw strings and are null when their keys are absent.
 */
data class UploadImageResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("pic_name")
    val picName: String? = null,

    @SerializedName("merchant")
    val merchant: String? = null,

    @SerializedName("amount")
    val amount: String? = null,

    @SerializedName("receipt_date")
    val receiptDate: String? = null,

    @SerializedName("mall_ids")
    val mallIds: String? = null,

    @SerializedName("receipt_id")
    val receiptId: ArrayList<String> = ArrayList()
)
