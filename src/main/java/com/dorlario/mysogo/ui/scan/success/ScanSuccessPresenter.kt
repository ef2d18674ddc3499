/*
 * Presenter for the scan-success screen that holds an injected API client and an optional
 * subscription, which onViewDestroyed disposes after hiding loading.
 */
package com.dorlario.mysogo.ui.scan.success

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter

import io.reactivex.disposables.Disposable

import javax.inject.Inject

class ScanSuccessPresenter(scanSuccessView: ScanSuccessView) :
    BasePresenter<ScanSuccessView>(scanSuccessView) {

    private var subscription: Disposable? = null

    @Inject
    lateinit var atriaAPI: SogoAPI

    override fun onViewDestroyed() {
        view.hideLoading()
        if (subscription != null) subscription!!.dispose()
    }
}
