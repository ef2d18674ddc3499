/*
 * Callback passing the list position of the mall chosen for the directory.
 */
package com.dorlario.mysogo.view.listener

interface DirectoryMallSelectListener {
    fun chooseMall(pos:Int)
}
