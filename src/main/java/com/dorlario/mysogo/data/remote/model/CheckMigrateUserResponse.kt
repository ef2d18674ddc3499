package com.dorlario.mysogo.data.remote.model

import com.google.gson.annotations.SerializedName

/*
{
	"status": "200",
	"migrated_user":false
}
*/
data class CheckMigrateUserResponse(

	@field:SerializedName("status")
	val status: String? = null,

	@field:SerializedName("migrated_user")
	val migratedUser: Boolean? = null

)
