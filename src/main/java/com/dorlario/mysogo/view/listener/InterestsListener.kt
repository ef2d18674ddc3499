/*
 * Paired callbacks that add or remove the interest at a list position.
 */
package com.dorlario.mysogo.view.listener

interface InterestsListener {
    fun addInterests(pos: Int)
    fun removeInterests(pos: Int)
}
