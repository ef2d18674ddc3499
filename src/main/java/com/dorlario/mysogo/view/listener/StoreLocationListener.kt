/*
 * Callback passing the list position of the tapped store location.
 */
package com.dorlario.mysogo.view.listener

interface StoreLocationListener {
    fun onCLickStoreLocation(pos:Int)
}
