package com.dorlario.mysogo.data.remote.model.incomeinterest

import com.google.gson.annotations.SerializedName

/**
 * One interest; selected is false unless the key says otherwise.
 */
data class InterestItem(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("selected")
    val selected: Boolean = false
)
