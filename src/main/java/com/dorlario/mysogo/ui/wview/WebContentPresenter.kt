/*
 * An empty presenter that only hands its view to BasePresenter.
 */
package com.dorlario.mysogo.ui.wview

import com.dorlario.mysogo.ui.base.BasePresenter

class WebContentPresenter(splashView: WebContentView) : BasePresenter<WebContentView>(splashView) {

}
