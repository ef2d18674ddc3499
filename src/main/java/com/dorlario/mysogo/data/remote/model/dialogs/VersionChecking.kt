package com.dorlario.mysogo.data.remote.model.dialogs

import com.google.gson.annotations.SerializedName

/**
 * result holds the dialogs to show at start, and its entries may be null.
 */
data class VersionChecking(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("migration_enabled")
    val migrationEnabled: Boolean? = null,

    @SerializedName("result")
    val result: ArrayList<ResultItem?>? = null
)
