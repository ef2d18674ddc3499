/*
 * Back-press hook that returns a Boolean result to its caller.
 */
package com.dorlario.mysogo.view.listener

interface IOonBackPressed{
    fun onBackPressed(): Boolean
}
