/*
 * Callback reporting the list position of the tapped apps entry.
 */
package com.dorlario.mysogo.view.listener

interface AppsListener {
    fun onClickApps(pos:Int)
}
