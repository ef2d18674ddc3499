package com.dorlario.mysogo.util

/**
 * Three states for which buttons are shown: none, the left one, or the right one.
 */
enum class ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
