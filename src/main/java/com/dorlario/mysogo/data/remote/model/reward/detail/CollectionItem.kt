/*
 * Holds one collection item that Gson reads from JSON.
 */
package com.dorlario.mysogo.data.remote.model.reward.detail

import com.google.gson.annotations.SerializedName

/**
 * The JSON key shipping fills status, a Boolean that stays null when the key is missing.
 */
data class CollectionItem(

    @SerializedName(value = "id")
    val id: String? = null,

    @SerializedName(value = "title")
    val title: String? = null,

    @SerializedName(value = "shipping")
    val status: Boolean? = null

)
