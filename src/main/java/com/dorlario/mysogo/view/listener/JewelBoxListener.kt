/*
 * Callbacks for a jewel box item tap and a category tap, both by position.
 */
package com.dorlario.mysogo.view.listener

interface JewelBoxListener {
    fun onCLickJewelBox(pos:Int)
    fun onClickJewelCategory(pos:Int)
}
