package com.dorlario.mysogo.data.remote.model.treatment

import com.google.gson.annotations.SerializedName

/**
 * treatments stays null, not empty, when the JSON lacks that key.
 */
data class TreatmentsResponse(

    @SerializedName("treatments")
    val treatments: ArrayList<TreatmentsItem>? = null
)
