package com.dorlario.mysogo.data.remote.model.transaction

import com.google.gson.annotations.SerializedName

/**
 * Staff purchase details of a receipt; staffId is empty or null for a member's own purchase.
 */
data class InternalStuff(

    @SerializedName("staff_id")
    val staffId: String? = null,

    @SerializedName("staffname")
    val staffname: String? = null,

    @SerializedName("totalexception_amount")
    val totalexceptionAmount: String? = null,

    @SerializedName("total_privilege_amount")
    val totalPrivilegeAmount: String? = null
)
