package com.dorlario.mysogo.data.remote.model.branch.states

import com.google.gson.annotations.SerializedName

/**
 * Both fields are non-null: callers add state to a list of names and keep id as the chosen state.
 */
data class StateResult(
    @SerializedName("id")
    val id: String,

    @SerializedName("state")
    val state: String
)
