package com.dorlario.mysogo.data.remote.model.sms_reset_otp

import com.google.gson.annotations.SerializedName

/**
 * custid is the member whose password is being reset; any field is null when its key is absent.
 */
data class SmsResetOtpResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("custid")
    val custid: String? = null
)
