package com.dorlario.mysogo.data.remote.model.notifications

import com.google.gson.annotations.SerializedName

/**
 * The general and the private inbox; either list stays null when its key is missing.
 */
data class NotificationResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("global_inbox")
    val globalInbox: List<Data>? = null,

    @SerializedName("private_inbox")
    val privateInbox: List<Data>? = null
)
