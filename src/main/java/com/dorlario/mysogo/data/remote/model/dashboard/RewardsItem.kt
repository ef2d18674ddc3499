package com.dorlario.mysogo.data.remote.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * A reward on the dashboard. point is text such as "500 Pts" or "Free", and mall is the id of the
 * mall it belongs to.
 */
data class RewardsItem(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("point")
    val point: String? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("label_info")
    val label_info: LabelInfo? = null,

    @SerializedName("mall")
    val mall: Int? = null
)
