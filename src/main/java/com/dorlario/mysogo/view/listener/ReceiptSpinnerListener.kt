/*
 * Two callbacks with no arguments, for spinner item clicks and receipt type clicks.
 */
package com.dorlario.mysogo.view.listener

interface ReceiptSpinnerListener {
    fun onSpinnerItemClicked()
    fun onTypeReceiptClicked()
}
