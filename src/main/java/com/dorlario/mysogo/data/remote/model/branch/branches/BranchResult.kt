package com.dorlario.mysogo.data.remote.model.branch.branches

import com.google.gson.annotations.SerializedName

/**
 * One branch: its title and lot; either is null when its key is absent.
 */
data class BranchResult(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("lot")
    val lot: String? = null
)
