package com.dorlario.mysogo.data.remote.model.facility.category

import com.google.gson.annotations.SerializedName

/**
 * result stays null, not empty, when the response lacks that key.
 */
data class FacilityCategoryResponse(

    @SerializedName("result")
    val result: List<ResultItem>? = null
)
