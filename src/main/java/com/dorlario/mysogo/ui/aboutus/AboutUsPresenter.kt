/*
 * Presenter for the about and contact screens that starts no requests itself; when the view is
 * destroyed it hides the loading indicator and disposes any stored subscription.
 */
package com.dorlario.mysogo.ui.aboutus

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class AboutUsPresenter(aboutUsView: AboutUsView) :
    BasePresenter<AboutUsView>(aboutUsView) {

    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    override fun onViewDestroyed() {
        // hide pop
        view.hideLoading()

        // dispose API calls
        subscription?.dispose()
    }
}
