/*
 * Holds one floor's name and numeric id as Gson maps them from JSON; any missing key leaves its
 * field null.
 */
package com.dorlario.mysogo.data.remote.model.facility.floor

import com.google.gson.annotations.SerializedName

data class Floor (
    @SerializedName("floor_name") val floorName: String ?= null,
    @SerializedName("floor_id") val floorId: Int ?= null
)
