package com.dorlario.mysogo.data.remote.model.directory.detail

import com.google.gson.annotations.SerializedName

/**
 * status is compared with the success string; the details and related rewards may be absent.
 */
data class DirectoryDetailResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("merchant_details")
    val merchantDetails: MerchantDetails? = null,

    @SerializedName("related_rewards")
    val relatedRewards: List<RelatedRewardsItem>? = null
)
