package com.dorlario.mysogo.data.remote.model.reward.detail

import com.google.gson.annotations.SerializedName

/**
 * One reward's details. points is the text shown, pointsRaw the number charged; a stockStatus of
 * 0 means out of stock.
 */
data class DetailsItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_image")
    val featuredImage: String? = null,

    @SerializedName("mall")
    val mall: Int? = null,

    @SerializedName("gift")
    val gift: Boolean? = null,

    @SerializedName("points")
    val points: String? = null,

    @SerializedName("points_raw")
    val pointsRaw: Int? = null,

    @SerializedName("merchant_name")
    val merchantName: String? = null,

    @SerializedName("merchantid")
    val merchantid: String? = null,

    @SerializedName("merchant_list")
    val merchantList: ArrayList<MerchantItem>? = null,

    @SerializedName("more_details")
    val moreDetails: String? = null,

    @SerializedName("validity")
    val validity: String? = null,

    @SerializedName("validity_message")
    val validityMessage: String? = null,

    @SerializedName("purchase_end")
    val purchaseEnd: String? = null,

    @SerializedName("redeem_start")
    val redeemStart: String? = null,

    @SerializedName("redeem_end")
    val redeemEnd: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("collection_method")
    val collectionMethod: List<CollectionItem>? = null,

    @SerializedName("pickup")
    val pickup: Boolean? = null,

    @SerializedName("delivery")
    val delivery: Boolean? = null,

    @SerializedName("stock_status")
    val stockStatus: Int? = null,

    @SerializedName("stock_message")
    val stockMessage: String? = null,

    @SerializedName("purchase_limit")
    val purchaseLimit: Int? = null,

    @SerializedName("limit_message")
    val limitMessage: String? = null
)
