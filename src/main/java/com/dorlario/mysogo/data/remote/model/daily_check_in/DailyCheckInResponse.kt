package com.dorlario.mysogo.data.remote.model.daily_check_in

import com.google.gson.annotations.SerializedName

/**
 * message stays null when the server sends none.
 */
data class DailyCheckInResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null
)
