/*
 * One day inside a reward week, parsed by Gson from snake_case keys, every field nullable and null
 * when absent.
 */
package com.dorlario.mysogo.data.remote.model.dailyReward

import com.google.gson.annotations.SerializedName

data class DayItem(
    @SerializedName("day")
    val day: Int? = null,

    @SerializedName("day_title")
    val dayTitle: String? = null,

    @SerializedName("day_checked_in")
    val dayCheckedIn: Boolean? = null,

    @SerializedName("day_reward")
    val dayReward: String? = null
)
