package com.dorlario.mysogo.data.remote.model.directory.category

import com.google.gson.annotations.SerializedName

/**
 * status is compared with the success string; result stays null when the key is absent.
 */
data class DirectoryCategoryResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("result")
    val result: List<ResultItem>? = null
)
