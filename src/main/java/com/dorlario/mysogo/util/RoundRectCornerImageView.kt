package com.dorlario.mysogo.util

import com.dorlario.mysogo.view.custom.RoundRectCorner

/**
 * The rounded-corner image view under the name most screens use; layouts declare it as
 * view.custom.RoundRectCorner.
 */
typealias RoundRectCornerImageView = RoundRectCorner
