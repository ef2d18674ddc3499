package com.dorlario.mysogo.data.remote.model.notifications

import com.google.gson.annotations.SerializedName

/**
 * One inbox message. archived and isExpanded are vars: screens force archived to match the filter,
 * and the row keeps its swipe state in isExpanded.
 */
data class Data(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("date")
    val date: String? = null,

    @SerializedName("archived")
    var archived: Boolean = false,

    @SerializedName("is_expanded")
    var isExpanded: Boolean = false
)
