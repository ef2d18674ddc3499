package com.dorlario.mysogo.data.remote.model.incomeinterest

import com.google.gson.annotations.SerializedName

/**
 * income stays null, not empty, when the response lacks that key.
 */
data class IncomeAndInterestResponse(
    @SerializedName("income")
    val income: List<IncomeItem>? = null
)
