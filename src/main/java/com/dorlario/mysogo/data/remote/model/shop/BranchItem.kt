package com.dorlario.mysogo.data.remote.model.shop

import com.google.gson.annotations.SerializedName

/**
 * One tenant branch a receipt can be filed under.
 */
data class BranchItem(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null
)
