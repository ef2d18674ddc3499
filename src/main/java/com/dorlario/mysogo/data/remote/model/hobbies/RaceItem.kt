/*
 * Holds one race entry, which Gson fills from the race key and leaves null when that key is
 * absent.
 */
package com.dorlario.mysogo.data.remote.model.hobbies

import com.google.gson.annotations.SerializedName

data class RaceItem(

	@field:SerializedName("race")
	val race: String? = null
)
