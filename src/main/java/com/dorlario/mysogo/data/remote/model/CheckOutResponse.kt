package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

/*{
    "status": "200",
    "points_spent": 400,
    "balance": "500.00"
}*/
data class CheckOutResponse(
        @SerializedName("points_spent")
        val pointsSpent: Int? = null,

        @SerializedName("balance")
        val balance: String? = null,

        @SerializedName("code")
        val code: String? = null,
        @SerializedName("message")
        val message: String? = null,

        @SerializedName("status")
        val status: String? = null
)
