/*
 * The view contract for the zoom screen; it adds nothing to BaseView.
 */
package com.dorlario.mysogo.ui.zoom

import com.dorlario.mysogo.ui.base.BaseView

interface ZoomImageView : BaseView {

}
