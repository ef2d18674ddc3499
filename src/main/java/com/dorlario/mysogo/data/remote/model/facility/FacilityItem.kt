package com.dorlario.mysogo.data.remote.model.facility

import com.google.gson.annotations.SerializedName

/**
 * One facility in the list; floor holds the floor id as text, matched against a floor filter.
 */
data class FacilityItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("featured_icon")
    val featuredIcon: String? = null,

    @SerializedName("floor")
    val floor: String? = null
)
