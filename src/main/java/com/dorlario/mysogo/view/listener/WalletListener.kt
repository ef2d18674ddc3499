/*
 * Callbacks for a wallet item tap and a sort choice, both by position.
 */
package com.dorlario.mysogo.view.listener

interface WalletListener {
    fun onClickWallet(pos:Int)
    fun onClickSort(pos: Int)
}
