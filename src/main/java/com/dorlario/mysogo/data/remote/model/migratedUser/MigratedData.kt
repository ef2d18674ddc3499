package com.dorlario.mysogo.data.remote.model.migratedUser

import com.google.gson.annotations.SerializedName

/**
 * The member record kept from the old card system. points is the point balance and gender is 1
 * for male, 2 for female.
 */
data class MigratedData(
    @SerializedName("fname")
    val fname: String? = null,

    @SerializedName("lname")
    val lname: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("nric")
    val nric: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("points")
    val points: Int? = null,

    @SerializedName("postcode")
    val postcode: String? = null,

    @SerializedName("address1")
    val address1: String? = null,

    @SerializedName("address2")
    val address2: String? = null,

    @SerializedName("gender")
    val gender: Int? = null,

    @SerializedName("dob")
    val dob: String? = null
)
