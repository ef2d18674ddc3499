/*
 * Facility taps by position for item, floor and category, plus a floor sort.
 */
package com.dorlario.mysogo.view.listener

interface FacilityListener {
    fun onClickFacility(pos:Int)
    fun onClickFacilityFloor(pos: Int)
    fun onClickFacilityCategory(pos: Int)
    fun onSortFacilityFloor(floor: String)
}
