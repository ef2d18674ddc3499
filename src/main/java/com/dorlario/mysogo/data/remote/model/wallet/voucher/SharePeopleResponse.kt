/*
 * Gson target for a status string plus a PeopleItem list; result stays null, not empty, when its
 * key is absent.
 */
package com.dorlario.mysogo.data.remote.model.wallet.voucher

import com.google.gson.annotations.SerializedName

data class SharePeopleResponse(

    @field:SerializedName("status")
    val status: String? = null,

    @field:SerializedName("result")
    val result: List<PeopleItem>? = null
)
