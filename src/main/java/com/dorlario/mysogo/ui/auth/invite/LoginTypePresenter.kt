/*
 * Presenter for the login-type screen, holding an injected SogoAPI and a subscription that
 * onViewDestroyed disposes when present.
 */
package com.dorlario.mysogo.ui.auth.invite

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class LoginTypePresenter(loginView: LoginTypeView) : BasePresenter<LoginTypeView>(loginView) {

  @Inject
  lateinit var atriaAPI: SogoAPI

  private var subscription: Disposable? = null

  override fun onViewDestroyed() {
    subscription?.dispose()
  }
}
