package com.dorlario.mysogo.data.remote.model.dailyReward

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key leaves null.
 */
data class DailyRewardResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("claimed_today")
    val claimedToday: Boolean? = null,

    @SerializedName("weeks")
    val weeks: ArrayList<WeekItem>? = null,

    @SerializedName("check_in_history")
    val checkInHistory: ArrayList<HistoryItem>? = null
)
