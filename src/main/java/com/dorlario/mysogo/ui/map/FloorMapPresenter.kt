/*
 * Presenter for the floor map screen: it holds an injected SogoAPI and a Disposable slot, and
 * disposes that Disposable when the view is destroyed.
 */
package com.dorlario.mysogo.ui.map

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter

import io.reactivex.disposables.Disposable

import javax.inject.Inject

class FloorMapPresenter(floorMapView: FloorMapView) : BasePresenter<FloorMapView>(floorMapView) {

    @Inject
    lateinit var atriaAPI: SogoAPI
    private var subscription: Disposable? = null


    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
