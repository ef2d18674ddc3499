package com.dorlario.mysogo.data.remote.model.jewelbox

import com.google.gson.annotations.SerializedName

/**
 * result stays null, not empty, when the response lacks that key.
 */
data class JewelCategoryResponse(

    @SerializedName("result")
    val result: ArrayList<Categories>? = null
)
