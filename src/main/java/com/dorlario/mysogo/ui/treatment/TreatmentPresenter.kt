/*
 * Presenter for the treatment screen with no behaviour beyond its base class.
 */
package com.dorlario.mysogo.ui.treatment

import com.dorlario.mysogo.ui.base.BasePresenter

class TreatmentPresenter(treatmentView: TreatmentView) : BasePresenter<TreatmentView>(treatmentView)
