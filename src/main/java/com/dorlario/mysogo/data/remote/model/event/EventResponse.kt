package com.dorlario.mysogo.data.remote.model.event

import com.google.gson.annotations.SerializedName

/**
 * One page of events; an empty list marks the last page, and a missing key leaves it null.
 */
data class EventResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("events")
    val events: List<EventsItem>? = null
)
