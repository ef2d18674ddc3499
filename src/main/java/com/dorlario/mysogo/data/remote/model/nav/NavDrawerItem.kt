package com.dorlario.mysogo.data.remote.model.nav

/**
 * One drawer row: its title and the drawable resource id of its icon.
 */
data class NavDrawerItem(
    val navTitle: String? = null,
    val navIcon: Int = 0
)
