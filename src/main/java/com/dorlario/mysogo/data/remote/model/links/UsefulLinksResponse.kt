package com.dorlario.mysogo.data.remote.model.links

import com.google.gson.annotations.SerializedName

/**
 * urls stays null, not empty, when the response lacks that key.
 */
data class UsefulLinksResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("urls")
    val urls: ArrayList<LinksItem>? = null
)
