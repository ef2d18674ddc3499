/*
 * Holds one person from a JSON response; Gson fills each field from the key named in its
 * @field:SerializedName, and a key absent from the JSON leaves that field null.
 */
package com.dorlario.mysogo.data.remote.model.wallet.voucher

import com.google.gson.annotations.SerializedName

data class PeopleItem(

    @field:SerializedName("custid")
    val custid: String? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("mobile")
    val mobile: String? = null,

    @field:SerializedName("created_at")
    val createdAt: String? = null,

    @field:SerializedName("nric")
    val nric: String? = null,

    @field:SerializedName("email")
    val email: String? = null
)
