/*
 * Presenter for registration that adds nothing to BasePresenter beyond binding it to a
 * RegisterView.
 */
package com.dorlario.mysogo.ui.auth.register

import com.dorlario.mysogo.ui.base.BasePresenter

class RegisterPresenter(registerView: RegisterView) : BasePresenter<RegisterView>(registerView)
