/*
 * Single callback with no arguments, signalling that data was verified.
 */
package com.dorlario.mysogo.view.listener

interface DataVerifyListener {
    fun onDataVerified()
}
