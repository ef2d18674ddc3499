package com.dorlario.mysogo.data.remote.model.directory

import com.google.gson.annotations.SerializedName

/**
 * A missing "directorys" key leaves the list null, not empty.
 */
data class DirectoryResponse(

    @SerializedName("directorys")
    val directorys: ArrayList<DirectoryItem>? = null
)
