package com.dorlario.mysogo.data.remote.model.profile

/**
 * An identity document type: id is the code sent to the server (1 NRIC, 0 Passport, 2 Police/
 * Military ID) and name the text shown.
 */
data class IdType(
    val id: Int? = null,
    val name: String? = null
)
