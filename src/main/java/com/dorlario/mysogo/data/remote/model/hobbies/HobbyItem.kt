/*
 * Holds one hobby entry, which Gson fills from the hobby key and leaves null when that key is
 * absent.
 */
package com.dorlario.mysogo.data.remote.model.hobbies

import com.google.gson.annotations.SerializedName

data class HobbyItem(

	@field:SerializedName("hobby")
	val hobby: String? = null
)
