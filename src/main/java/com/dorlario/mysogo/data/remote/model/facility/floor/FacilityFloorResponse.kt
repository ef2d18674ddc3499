/*
 * Holds the list of Floor entries that Gson reads from the results key, and stays null when that
 * key is missing.
 */
package com.dorlario.mysogo.data.remote.model.facility.floor

import com.google.gson.annotations.SerializedName

data class FacilityFloorResponse(
    @SerializedName("results")val results: ArrayList<Floor>? = null

)
