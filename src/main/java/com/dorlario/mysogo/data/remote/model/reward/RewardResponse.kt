package com.dorlario.mysogo.data.remote.model.reward

import com.google.gson.annotations.SerializedName

/**
 * One page of rewards; an empty list marks the last page, and a missing key leaves it null.
 */
data class RewardResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("rewards")
    val rewards: ArrayList<RewardsItem>? = null
)
