/*
 * Adds no behaviour; the activity loads the surveys itself.
 */
package com.dorlario.mysogo.ui.survey

import com.dorlario.mysogo.ui.base.BasePresenter

class SurveyPresenter(view: SurveyView) : BasePresenter<SurveyView>(view) {
}
