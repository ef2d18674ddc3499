/*
 * get() returns one fixed version string, the same on every call.
 */
package com.dorlario.mysogo.util

object VersionForAlertApi {

    fun get() = "1.719"

}
