package com.dorlario.mysogo.data.remote.model.dailyReward

import com.google.gson.annotations.SerializedName

/**
 * The days list can be null.
 */
data class WeekItem(
    @SerializedName("days")
    val days: ArrayList<DayItem>? = null
)
