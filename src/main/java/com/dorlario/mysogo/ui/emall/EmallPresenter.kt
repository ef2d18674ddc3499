/*
 * Presenter for the e-mall screen; it only passes its view to BasePresenter.
 */
package com.dorlario.mysogo.ui.emall

import com.dorlario.mysogo.ui.base.BasePresenter

class EmallPresenter(emallView: EmallView) : BasePresenter<EmallView>(emallView)
