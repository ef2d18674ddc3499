/*
 * Registration reply from Gson, where the JSON key custid lands in custId beside status and
 * message.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    @SerializedName("status")
    val status:String,
    @SerializedName("message")
    val message:String,
    @SerializedName("custid")
    val custId:String
)
