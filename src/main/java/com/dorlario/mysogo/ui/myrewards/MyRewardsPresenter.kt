/*
 * Fetches one page of wallet items for the current mall and hands the reply to the view. getWallet
 * checks connectivity, shows loading, builds the request from AppUtil.currentMall plus device and
 * session values, runs it on the io scheduler and delivers on the main thread. Only one request is
 * held: the previous subscription is disposed before a new one starts, and onViewDestroyed
 * disposes it too, so a replaced or paused request never reaches the view.
 */
package com.dorlario.mysogo.ui.myrewards

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MyRewardsPresenter internal constructor(myRewardsView: MyRewardsView) : BasePresenter<MyRewardsView>(myRewardsView) {
    private var subscription: Disposable? = null

    @Inject
    lateinit var atriaAPI: SogoAPI

    fun getWallet(custId: String, merchantId: String, walletType: String, condition: String, start: Int) {
        AppPreference.getInstance(App.getInstance()!!)
        // Without a connection it shows the no-internet error and returns before loading is shown
        // or a request is made.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view?.showError(R.string.error_no_internet)
            return
        }

        view?.showLoading()

        val observable = AppUtil.retrofit.walletAPI(
            AppUtil.currentMall.toString(), custId, merchantId,
            walletType, condition, start, AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(), AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken(), AppUtil.getLanguage(),
            AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view?.hideLoading() }

        // Disposing the older request keeps a slower earlier page from landing after a newer one.
        subscription?.dispose()
        subscription = observable.subscribe(
            { response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // Replies in the success range go to walletResponse; other codes and thrown
                    // errors go to ServerErrorUtils.
                    view?.walletResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view!!)
                }
            },
            { e -> ServerErrorUtils.showTimeOutError(e, view!!) }
        )
    }

    override fun onViewDestroyed() {
        if (subscription != null) subscription?.dispose()
    }
}
