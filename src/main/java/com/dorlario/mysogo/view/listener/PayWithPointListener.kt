/*
 * All four callbacks have empty default bodies, so implementers override only the ones they need.
 */
package com.dorlario.mysogo.view.listener

interface PayWithPointListener {
    fun onClickPayWithPoints() {}
    fun onClickActivate(){}
    fun refreshProfile(){}
    fun timeEnded(){}
}
