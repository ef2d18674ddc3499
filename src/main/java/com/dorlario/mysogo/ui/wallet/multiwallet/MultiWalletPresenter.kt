/*
 * Presenter that fetches the list of wallets for the multi-wallet screen and hands the parsed body
 * to MultiWalletView. It checks connectivity first, runs the request on the io scheduler and
 * delivers on the main thread. It keeps the Disposable so the call can be dropped when the view is
 * destroyed.
 */
package com.dorlario.mysogo.ui.wallet.multiwallet

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MultiWalletPresenter(multiWalletView: MultiWalletView) : BasePresenter<MultiWalletView>(multiWalletView) {
    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    fun getMultiWallet(custId: String, merchantId: String, type: String, id: String, condition: String){
        AppPreference.getInstance(App.getInstance()!!)
        // Offline calls stop here before showLoading, so no hideLoading is needed.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // doOnTerminate hides loading after either success or error, so every showLoading here is
        // matched.
        subscription = AppUtil.getRetrofit()
            .walletMultipleAPI(
                AppUtil.getCurrentMall().toString(),
                custId,
                merchantId,
                type,
                id,
                condition,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    val resp = response.body()
                    view.mutltiWalletResponse(resp!!)
                } else {
                    // Responses outside the success range are reported by HTTP code; thrown errors
                    // such as timeouts go to showTimeOutError.
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
    }


    /**
     * Disposing stops callbacks from reaching a view that no longer exists.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
