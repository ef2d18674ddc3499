package com.dorlario.mysogo.data.remote.model.survey_list

import com.google.gson.annotations.SerializedName

/**
 * A missing "survey" key leaves the list empty rather than null.
 */
data class SurveyResponse(

    @SerializedName("survey")
    val survey: List<Survey> = emptyList()
)
