package com.dorlario.mysogo.data.remote.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * An event on the dashboard. openLink tells whether a tap opens link rather than the detail.
 */
data class EventsItem(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("img")
    val img: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("open_link")
    val openLink: Boolean? = null,

    @SerializedName("link")
    val link: String? = null
)
