/*
 * Gson reads JSON logout and logout_message into nullable strings, the latter exposed as message.
 */
package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

data class CheckSessionResponse(

	@field:SerializedName("logout")
	val logout: String? = null,

	@field:SerializedName("logout_message")
	val message: String? = null
)
