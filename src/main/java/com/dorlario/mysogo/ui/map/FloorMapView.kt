package com.dorlario.mysogo.ui.map

import com.dorlario.mysogo.ui.base.BaseView

/**
 * interface to communicate to the floor map screen
 */
interface FloorMapView : BaseView
