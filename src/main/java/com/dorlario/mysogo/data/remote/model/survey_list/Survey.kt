package com.dorlario.mysogo.data.remote.model.survey_list

import com.google.gson.annotations.SerializedName

/**
 * One survey not yet completed. url is the page the survey opens in, and is "" when absent.
 */
data class Survey(

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("url")
    val url: String = ""
)
