package com.dorlario.mysogo.data.remote.model.incomeinterest

import com.google.gson.annotations.SerializedName

/**
 * One household income band; callers build a placeholder as IncomeItem(id, title).
 */
data class IncomeItem(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null
)
