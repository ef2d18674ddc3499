/*
 * View contract for the crop screen, adding nothing beyond BaseView.
 */
package com.dorlario.mysogo.ui.scan.manualcrop

import com.dorlario.mysogo.ui.base.BaseView

interface ManualCropView : BaseView
