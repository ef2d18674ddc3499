package com.dorlario.mysogo.data.remote.model.eventbus

/**
 * Sticky event payload of the registration flow; mobile defaults to an empty string.
 */
data class RegisterBus(
    val mobile: String = ""
)
