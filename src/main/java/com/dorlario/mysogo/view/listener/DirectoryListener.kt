/*
 * Directory taps by position for item, floor and category, plus a floor sort by string.
 */
package com.dorlario.mysogo.view.listener

interface DirectoryListener {
    fun onClickDirectory(pos:Int)
    fun onClickDirectoryFloor(pos: Int)
    fun onClickDirectoryCategory(pos: Int)
    fun onSortDirectoryFloor(floor: String)
}
