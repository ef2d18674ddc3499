/*
 * Presenter for the wallet detail screen that holds an injected API field and a nullable
 * subscription, which it disposes once its view is destroyed.
 */
package com.dorlario.mysogo.ui.wallet.detail

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class WalletDetailPresenter(walletDetailView: WalletDetailView) : BasePresenter<WalletDetailView>(walletDetailView) {
    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

}
