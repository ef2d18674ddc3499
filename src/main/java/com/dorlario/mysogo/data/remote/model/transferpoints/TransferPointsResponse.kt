package com.dorlario.mysogo.data.remote.model.transferpoints

import com.google.gson.annotations.SerializedName

/**
 * status may also ask for a new token; message is shown after a transfer.
 */
data class TransferPointsResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null
)
