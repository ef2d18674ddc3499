/*
 * Callbacks to open, archive or unarchive the notification at a list position.
 */
package com.dorlario.mysogo.view.listener

interface NotificationListener {
    fun onClickNotifications(pos:Int)
    fun onClickArchive(pos:Int)
    fun onClickUnArchive(pos:Int)
}
