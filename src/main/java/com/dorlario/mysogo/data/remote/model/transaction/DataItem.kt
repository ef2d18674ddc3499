package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One transaction row. points is the raw value ("null" or "free" as text), points_label the text
 * shown. archived and isExpanded are screen state, not sent by the server.
 */
data class DataItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("transaction_id")
    val transactionId: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("reason")
    val reason: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("points")
    val points: String? = null,

    @SerializedName("points_label")
    val points_label: String? = null,

    @SerializedName("purchase_value")
    val purchaseValue: String? = null,

    var archived: Boolean = false,

    var isExpanded: Boolean = false
)
