package com.dorlario.mysogo.data.remote.model.event

import com.google.gson.annotations.SerializedName

/**
 * One event in the list. mall is null for an event of no single mall; link opens only when
 * openLink is true.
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

    @SerializedName("point")
    val point: String? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("mall")
    val mall: Int? = null,

    @SerializedName("open_link")
    val openLink: Boolean? = null,

    @SerializedName("link")
    val link: String? = null
)
