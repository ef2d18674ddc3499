package com.dorlario.mysogo.data.remote.model.reward

import com.dorlario.mysogo.data.remote.model.dashboard.LabelInfo
import com.google.gson.annotations.SerializedName

/**
 * One reward in the list. point is text such as "100 Pts" or "Free"; label_info, when present,
 * gives the label's colours.
 */
data class RewardsItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("point")
    val point: String? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("label_info")
    val label_info: LabelInfo? = null,

    @SerializedName("buy_to")
    val buyTo: String? = null,

    @SerializedName("mall")
    val mall: Int? = null
)
