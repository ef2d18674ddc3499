package com.dorlario.mysogo.data.remote.model.dailyReward

import com.google.gson.annotations.SerializedName

/**
 * Both the days list and each entry in it can be null.
 */
data class WeekItem(
    @SerializedName("days")
    val days: ArrayList<DayItem?>? = null
)
