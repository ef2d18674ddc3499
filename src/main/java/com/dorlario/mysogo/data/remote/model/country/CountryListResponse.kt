package com.dorlario.mysogo.data.remote.model.country

import com.google.gson.annotations.SerializedName

/**
 * result is non-null, since callers append it to their country list as it is.
 */
data class CountryListResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("result")
    val result: List<CountryItem>
)
