/*
 * Presenter for WalletView holding an injected SogoAPI and an optional Rx subscription;
 * onViewDestroyed disposes that subscription when one exists.
 */
package com.dorlario.mysogo.ui.wallet

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter

import io.reactivex.disposables.Disposable

import javax.inject.Inject

class WalletPresenter (walletView: WalletView): BasePresenter<WalletView>(walletView) {
    private var subscription: Disposable? = null

    @Inject lateinit var atriaAPI: SogoAPI

    override fun onViewDestroyed() {
        subscription?.dispose()
    }


}
