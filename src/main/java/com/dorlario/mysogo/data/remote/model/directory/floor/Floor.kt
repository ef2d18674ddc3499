package com.dorlario.mysogo.data.remote.model.directory.floor

import com.google.gson.annotations.SerializedName

/**
 * floorUnit is the label a floor row shows; it defaults to null, so a floor can be built from name
 * and id alone.
 */
data class Floor(

    @SerializedName("floor_name")
    val floorName: String? = null,

    @SerializedName("floor_id")
    val floorId: Int? = null,

    @SerializedName("floor_unit")
    val floorUnit: String? = null
)
