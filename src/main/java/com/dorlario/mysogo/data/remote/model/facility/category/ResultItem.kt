package com.dorlario.mysogo.data.remote.model.facility.category

import com.google.gson.annotations.SerializedName

/**
 * One facility category; title is null when its key is absent.
 */
data class ResultItem(

    @SerializedName("title")
    val title: String? = null
)
