package com.dorlario.mysogo.data.remote.model.treatment

import com.google.gson.annotations.SerializedName

/**
 * One treatment; url is the page it opens.
 */
data class TreatmentsItem(

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("url")
    val url: String? = null
)
