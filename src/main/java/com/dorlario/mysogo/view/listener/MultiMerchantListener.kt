/*
 * Callback passing the list position of the selected merchant.
 */
package com.dorlario.mysogo.view.listener

interface MultiMerchantListener {
    fun onSelectedMerchant(pos:Int)
}
