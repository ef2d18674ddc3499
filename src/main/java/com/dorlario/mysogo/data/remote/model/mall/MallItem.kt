package com.dorlario.mysogo.data.remote.model.mall

import com.google.gson.annotations.SerializedName

/**
 * One mall of the group. id is numeric text, and the show flags tell which screens list the mall.
 */
data class MallItem(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("short_desc")
    val shortDesc: String? = null,

    @SerializedName("about")
    val about: String? = null,

    @SerializedName("contact_us")
    val contactUs: String? = null,

    @SerializedName("logo")
    val logo: String? = null,

    @SerializedName("icon")
    val icon: String? = null,

    @SerializedName("text_logo")
    val textLogo: String? = null,

    @SerializedName("inverse_logo")
    val inverseLogo: String? = null,

    @SerializedName("inverse_icon")
    val inverseIcon: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("whatsapp")
    val whatsapp: String? = null,

    @SerializedName("waze")
    val waze: String? = null,

    @SerializedName("google_maps")
    val googleMaps: String? = null,

    @SerializedName("default_mall")
    val defaultMall: Boolean? = null,

    @SerializedName("show_directory")
    val showDirectory: Boolean? = null,

    @SerializedName("show_receipt")
    val showReceipt: Boolean? = null
)
