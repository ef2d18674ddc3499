package com.dorlario.mysogo.data.remote.model.shop

import com.google.gson.annotations.SerializedName

/**
 * branch stays null, not empty, when the response lacks that key.
 */
data class ShopResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("branch")
    val branch: List<BranchItem>? = null
)
