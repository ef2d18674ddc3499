package com.dorlario.mysogo.data.remote.model.mall

import com.google.gson.annotations.SerializedName

/**
 * malls stays null, not empty, when the response lacks that key.
 */
data class MultiMallResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("malls")
    val malls: ArrayList<MallItem>? = null
)
