/*
 * An empty presenter that only hands its view to BasePresenter.
 */
package com.dorlario.mysogo.ui.zoom

import com.dorlario.mysogo.ui.base.BasePresenter

class ZoomImagePresenter(zoomView: ZoomImageView) : BasePresenter<ZoomImageView>(zoomView) {

}
