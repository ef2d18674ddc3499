/*
 * Presenter for the crop screen that only hands its view to BasePresenter.
 */
package com.dorlario.mysogo.ui.scan.manualcrop

import com.dorlario.mysogo.ui.base.BasePresenter

class ManualCropPresenter (manualCropView: ManualCropView) : BasePresenter<ManualCropView>(manualCropView)
