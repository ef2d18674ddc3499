/*
 * Presenter for the confirm details screen that adds nothing to BasePresenter.
 */
package com.dorlario.mysogo.ui.auth.register.confirmMigrationDetails

import com.dorlario.mysogo.ui.base.BasePresenter

class ConfirmDetailsPresenter(view: ConfirmDetailsView) : BasePresenter<ConfirmDetailsView>(view)
