/*
 * Callback passing the list position of the chosen mall.
 */
package com.dorlario.mysogo.view.listener

interface MallSelectListener {
    fun chooseMall(pos: Int)
}
