package com.dorlario.mysogo.data.remote.model.event.detail

import com.google.gson.annotations.SerializedName

/**
 * The event comes as the first entry of details; entries may themselves be null.
 */
data class EventDetailResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("details")
    val details: List<DetailsItem?>? = null
)
