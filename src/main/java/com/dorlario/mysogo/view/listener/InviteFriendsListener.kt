/*
 * Callback with no arguments that asks the implementer to open the invite dialog.
 */
package com.dorlario.mysogo.view.listener

interface InviteFriendsListener {
    fun openInviteDialog()
}
