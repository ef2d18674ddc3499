/*
 * Contract for the survey screen; it adds nothing beyond BaseView.
 */
package com.dorlario.mysogo.ui.survey

import com.dorlario.mysogo.ui.base.BaseView

interface SurveyView:BaseView
