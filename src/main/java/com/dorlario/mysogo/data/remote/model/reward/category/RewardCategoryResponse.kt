/*
 * Wraps a reward category list response parsed by Gson, where the JSON key category fills result.
 */
package com.dorlario.mysogo.data.remote.model.reward.category

import com.google.gson.annotations.SerializedName

/**
 * Any key absent from the JSON leaves its field null, including the list itself.
 */
data class RewardCategoryResponse(

    @SerializedName(value = "category")
    val result: List<RewardCategory>? = null,

    @SerializedName(value = "status")
    val status: String? = null,

    @SerializedName(value = "message")
    val message: String? = null

)
