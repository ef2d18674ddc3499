/*
 * Presenter for the parking screen that holds an injected SogoAPI and an optional RxJava
 * subscription; when the view is destroyed it hides loading and disposes that subscription if one
 * exists.
 */
package com.dorlario.mysogo.ui.parking

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter

import io.reactivex.disposables.Disposable

import javax.inject.Inject

class ParkingPresenter(parkingView: ParkingView) : BasePresenter<ParkingView>(parkingView) {


    @Inject
    lateinit var atriaAPI: SogoAPI

    private var subscription: Disposable? = null

    override fun onViewDestroyed() {
        view.hideLoading()
        if (subscription != null) subscription!!.dispose()
    }
}
