package com.dorlario.mysogo.data.remote.model.facility.detail

import com.google.gson.annotations.SerializedName

/**
 * status is compared with the success string; the details may be absent.
 */
data class FacilityDetailResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("facility_details")
    val facilityDetails: FacilityDetails? = null
)
