package com.dorlario.mysogo.data.remote.model.reward.detail

import com.google.gson.annotations.SerializedName

/**
 * The reward comes as the first entry of details; entries may themselves be null.
 */
data class RewardDetailResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("details")
    val details: List<DetailsItem?>? = null
)
