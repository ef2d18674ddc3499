/*
 * Callback for a request to add a profile picture.
 */
package com.dorlario.mysogo.view.listener

interface AddProfilePictureListener {
    fun onAddProfilePicture()
}
