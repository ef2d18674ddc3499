package com.dorlario.mysogo.data.remote.model.jewelbox

import com.google.gson.annotations.SerializedName

/**
 * One page of purchases; an empty result marks the last page, and a missing key leaves it null.
 */
data class JewelBoxResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("result")
    val result: List<Result>? = null
)
