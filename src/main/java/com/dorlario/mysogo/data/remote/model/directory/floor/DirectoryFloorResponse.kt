/*
 * Wraps the floor list Gson reads; results stays null when absent.
 */
package com.dorlario.mysogo.data.remote.model.directory.floor

import com.google.gson.annotations.SerializedName

data class DirectoryFloorResponse(

    @SerializedName("results")
    val results: ArrayList<Floor>? = null
)
