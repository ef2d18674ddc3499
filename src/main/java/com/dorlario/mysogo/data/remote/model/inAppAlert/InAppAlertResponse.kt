package com.dorlario.mysogo.data.remote.model.inAppAlert

import com.google.gson.annotations.SerializedName

/**
 * alerts reads the in_app_alerts key.
 */
data class InAppAlertResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("in_app_alerts") val alerts: ArrayList<AlertItem>? = null,
)
