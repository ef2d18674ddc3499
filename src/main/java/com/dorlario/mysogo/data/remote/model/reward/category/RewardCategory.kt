/*
 * Holds one reward category that Gson reads from the JSON keys category_id, category and
 * category_img.
 */
package com.dorlario.mysogo.data.remote.model.reward.category

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key missing from the JSON leaves its field null.
 */
data class RewardCategory(

    @SerializedName(value = "category_id")
    val id: String? = null,

    @SerializedName(value = "category")
    val title: String? = null,

    @SerializedName(value = "category_img")
    val featuredImg: String? = null

)
