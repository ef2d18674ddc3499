package com.dorlario.mysogo.data.remote.model.facility

import com.google.gson.annotations.SerializedName

/**
 * A missing "facilities" key leaves the list null, not empty.
 */
data class FacilityResponse(

    @SerializedName("facilities")
    val facilities: ArrayList<FacilityItem>? = null
)
