package com.dorlario.mysogo.data.remote.model.reward.detail

import com.google.gson.annotations.SerializedName

/**
 * One merchant where a reward can be used; mall holds the mall's name as shown.
 */
data class MerchantItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("mall")
    val mall: String? = null
)
