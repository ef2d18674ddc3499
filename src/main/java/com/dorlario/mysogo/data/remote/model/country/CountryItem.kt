package com.dorlario.mysogo.data.remote.model.country

import com.google.gson.annotations.SerializedName

/**
 * value is the country code and label the name shown; callers build one as CountryItem(value,
 * label).
 */
data class CountryItem(
    @SerializedName("value")
    val value: String,

    @SerializedName("label")
    val label: String
)
