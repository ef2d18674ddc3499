package com.dorlario.mysogo.ui.home

/**
 * The member card button: the profile is fetched afresh for the member and the barcode dialog is
 * shown from it (loadProfile). The request runs in the caller's coroutine context.
 */
suspend fun PayWithPointsClick(userId: String, merchantId: String, listener: HomeFragment) {
    listener.loadProfile(userId, merchantId)
}
