/*
 * Holds one interest entry, which Gson fills from the interest key and leaves null when that key
 * is absent.
 */
package com.dorlario.mysogo.data.remote.model.hobbies

import com.google.gson.annotations.SerializedName

data class InterestsItem(

	@field:SerializedName("interest")
	val interest: String? = null
)
