package com.dorlario.mysogo.data.remote.model.wallet.detail

import com.dorlario.mysogo.data.remote.model.reward.detail.MerchantItem
import com.google.gson.annotations.SerializedName

/**
 * One voucher's details. walletId is the voucher's own id, id the reward's; a redeemStatus of "1"
 * means it was used. The show flags choose the code formats offered.
 */
data class DetailsItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("wallet_id")
    val walletId: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_image")
    val featuredImage: String? = null,

    @SerializedName("mall")
    val mall: Int? = null,

    @SerializedName("points")
    val points: String? = null,

    @SerializedName("merchantid")
    val merchantid: String? = null,

    @SerializedName("merchant_list")
    val merchantList: ArrayList<MerchantItem>? = null,

    @SerializedName("share_link")
    val shareLink: String? = null,

    @SerializedName("qr_code")
    val qrCode: String? = null,

    @SerializedName("show_BARCODE")
    val showBARCODE: Boolean? = null,

    @SerializedName("show_QRCODE")
    val showQRCODE: Boolean? = null,

    @SerializedName("show_TEXTCODE")
    val showTEXTCODE: Boolean? = null,

    @SerializedName("more_details")
    val moreDetails: String? = null,

    @SerializedName("validity_message")
    val validityMessage: String? = null,

    @SerializedName("purchase_start")
    val purchaseStart: String? = null,

    @SerializedName("purchase_end")
    val purchaseEnd: String? = null,

    @SerializedName("redeem_start")
    val redeemStart: String? = null,

    @SerializedName("redeem_end")
    val redeemEnd: String? = null,

    @SerializedName("redeem_location")
    val redeemLocation: String? = null,

    @SerializedName("redeem_status")
    val redeemStatus: String? = null,

    @SerializedName("shipping")
    val shipping: Boolean? = null,

    @SerializedName("delivery_info")
    val deliveryInfo: String? = null,

    @SerializedName("shipping_status")
    val shippingStatus: String? = null,

    @SerializedName("tracking_info")
    val trackingInfo: String? = null,

    @SerializedName("description")
    val description: String? = null
)
