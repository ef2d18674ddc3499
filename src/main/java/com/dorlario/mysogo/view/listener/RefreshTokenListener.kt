/*
 * Callbacks for a finished refresh, or for an error given as a message string.
 */
package com.dorlario.mysogo.view.listener

interface RefreshTokenListener {
    fun refreshed()
    fun normalError(error: String)
}
