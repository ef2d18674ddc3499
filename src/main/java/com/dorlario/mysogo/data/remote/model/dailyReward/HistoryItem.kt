/*
 * One past check-in from the daily reward history, keeping id, check-in time, date and reward as
 * plain strings.
 */
package com.dorlario.mysogo.data.remote.model.dailyReward

import com.google.gson.annotations.SerializedName

data class HistoryItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("check_in_at")
    val checkInAt: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("reward")
    val reward: String? = null
)
