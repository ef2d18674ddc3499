package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * One transaction. A receipt carries products, totals and tenders; other transactions leave them
 * null. isRefund and internal_stuff are never null, so a response without them reads as a plain
 * purchase with no staff details.
 */
data class TransactionDetailResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("transaction_type")
    val transaction_type: String? = null,

    @SerializedName("action_type")
    val actionType: String? = null,

    @SerializedName("receipt_no")
    val receiptNo: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("posted_date")
    val posted_date: String? = null,

    @SerializedName("points")
    val points: String? = null,

    @SerializedName("points_label")
    val points_label: String? = null,

    @SerializedName("points_release")
    val pointsRelease: Boolean? = null,

    @SerializedName("remarks")
    val remarks: String? = null,

    @SerializedName("mall_image")
    val mall_image: String? = null,

    @SerializedName("barcode")
    val barcode: String? = null,

    @SerializedName("trans")
    val trans: String? = null,

    @SerializedName("staff")
    val staff: String? = null,

    @SerializedName("staff_id")
    val staff_id: String? = null,

    @SerializedName("custname")
    val custname: String? = null,

    @SerializedName("is_refund")
    val isRefund: Boolean = false,

    @SerializedName("refund_number")
    val refundNumber: String? = null,

    @SerializedName("internal_stuff")
    val internal_stuff: InternalStuff = InternalStuff(),

    @SerializedName("total_saving")
    val total_saving: String? = null,

    @SerializedName("number_of_items")
    val number_of_items: Int? = null,

    @SerializedName("cash_spent")
    val cashSpent: String? = null,

    @SerializedName("products")
    val products: List<ProductItem>? = null,

    @SerializedName("total")
    val total: List<TotalItem>? = null,

    @SerializedName("tender_type")
    val tenderType: List<TenderTypeItem>? = null
)
