/*
 * Callback reporting the list position of the selected member centre option.
 */
package com.dorlario.mysogo.view.listener

interface MemberCenterListener {
    fun onOptionSelected(pos: Int)
}
