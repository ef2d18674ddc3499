/*
 * Callbacks for a treatment tap and a category tap, both by position.
 */
package com.dorlario.mysogo.view.listener

interface TreatmentListener {
    fun onClickTreatment(pos:Int)
    fun onClickTreatmentCategory(pos: Int)
}
