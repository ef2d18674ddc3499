/*
 * Callback that hands over the tapped Survey object itself, not a position.
 */
package com.dorlario.mysogo.view.listener

import com.dorlario.mysogo.data.remote.model.survey_list.Survey

interface SurveyListener {
    fun onSurveyClicked(item: Survey)
}
