package com.dorlario.mysogo.data.remote.model.migratedUser

import com.google.gson.annotations.SerializedName

/**
 * migratedData holds the old member record and is null when none was found.
 */
data class MigratedUserDataResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("migrated_data")
    val migratedData: MigratedData? = null
)
