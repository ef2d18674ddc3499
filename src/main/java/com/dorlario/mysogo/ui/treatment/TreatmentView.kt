/*
 * View contract for the treatment screen, adding nothing to BaseView.
 */
package com.dorlario.mysogo.ui.treatment

import com.dorlario.mysogo.ui.base.BaseView

interface TreatmentView : BaseView
