package com.dorlario.mysogo.data.remote.model.login

import com.google.gson.annotations.SerializedName

/**
 * change_password and register are "true"/"false" text. sid is empty or absent when no session was
 * opened, and reset is "1" when the password must be reset.
 */
data class LoginResponse(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("reset")
    val reset: String? = null,

    @SerializedName("change_password")
    val changePassword: String? = null,

    @SerializedName("register")
    val register: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("sid")
    val sid: String? = null,

    @SerializedName("custid")
    val custid: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("fname")
    val fname: String? = null,

    @SerializedName("lname")
    val lname: String? = null,

    @SerializedName("token")
    val token: String? = null
)
