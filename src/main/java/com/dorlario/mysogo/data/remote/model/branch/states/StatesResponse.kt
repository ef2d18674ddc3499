package com.dorlario.mysogo.data.remote.model.branch.states

import com.google.gson.annotations.SerializedName

/**
 * results is non-null, since callers take it as their state list as it is.
 */
data class StatesResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("results")
    val results: ArrayList<StateResult>
)
