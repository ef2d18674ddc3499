/*
 * Callback asking the implementer to open the rate-purchase dialog for a list position.
 */
package com.dorlario.mysogo.view.listener

interface RatePurchaseListener {
    fun openRatePurchaseDialog(pos:Int)
}
