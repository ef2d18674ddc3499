/*
 * Bundles a status string with lists of interests, hobbies and races, built from the item classes
 * beside it. Only the interests list may contain null elements.
 */
package com.dorlario.mysogo.data.remote.model.hobbies

import com.google.gson.annotations.SerializedName

data class InterestsHobbiesResponse(

	@field:SerializedName("interests")
	val interests: List<InterestsItem?>? = null,

	@field:SerializedName("status")
	val status: String? = null,

	@field:SerializedName("hobby")
	val hobby: List<HobbyItem>? = null,

	@field:SerializedName("race")
	val race: List<RaceItem>? = null
)
