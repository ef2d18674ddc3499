package com.dorlario.mysogo.data.remote.model.treatment

import com.google.gson.annotations.SerializedName

/**
 * categories stays null, not empty, when the JSON lacks that key.
 */
data class TreatmentCategoryResponse(

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("categories")
    val categories: ArrayList<CategoriesItem>? = null
)
