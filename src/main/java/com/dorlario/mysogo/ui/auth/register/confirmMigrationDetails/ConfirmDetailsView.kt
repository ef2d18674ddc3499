/*
 * View contract for the confirm details screen, adding nothing to BaseView.
 */
package com.dorlario.mysogo.ui.auth.register.confirmMigrationDetails

import com.dorlario.mysogo.ui.base.BaseView

interface ConfirmDetailsView : BaseView
