package com.dorlario.mysogo.data.remote.model.directory.detail

import com.google.gson.annotations.SerializedName

/**
 * A reward offered by the store; point stays text as shown, and label may be absent.
 */
data class RelatedRewardsItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("point")
    val point: String? = null,

    @SerializedName("label")
    val label: String? = null
)
