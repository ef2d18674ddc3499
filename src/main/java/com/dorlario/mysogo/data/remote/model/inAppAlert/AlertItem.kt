/*
 * Holds one in-app alert; InAppAlertResponse carries a list of these under in_app_alerts. Every
 * field is nullable, including the to_be_executed Boolean, and stays null whenever its key is
 * missing from the JSON.
 */
package com.dorlario.mysogo.data.remote.model.inAppAlert

import com.google.gson.annotations.SerializedName

data class AlertItem (
    @SerializedName("image") val image: String?= null,
    @SerializedName("id") val id: String?= null,
    @SerializedName("type") val type: String?= null,
    @SerializedName("title") val title: String?= null,
    @SerializedName("content") val content: String?= null,
    @SerializedName("url") val url: String?= null,
    @SerializedName("close_type") val closeType: String?= null,
    @SerializedName("to_be_executed") val toBeExecuted: Boolean?= null
)
