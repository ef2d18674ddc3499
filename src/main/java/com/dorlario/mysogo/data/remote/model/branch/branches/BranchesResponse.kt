/*
 * Holds a branch list reply as Gson reads it; missing keys leave fields null.
 */
package com.dorlario.mysogo.data.remote.model.branch.branches

import com.google.gson.annotations.SerializedName

data class BranchesResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("results")
    val results: List<BranchResult>? = null
)
