/*
 * Presenter for the invite login screen, built with its view and holding an injected SogoAPI.
 */
package com.dorlario.mysogo.ui.auth.invite.invitelogin

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import javax.inject.Inject

class LoginInvitePresenter(newsView: LoginInviteView) : BasePresenter<LoginInviteView>(newsView) {

  @Inject
lateinit var atriaAPI: SogoAPI

}
