/*
 * Sends a purchase rating to the server for the details screen and reports the outcome back
 * through BoxDetailsView. ratePurchase checks connectivity, shows loading, and builds the request
 * from its arguments plus a timestamp and device details. The request runs on an IO thread, with
 * results delivered on the main thread. The latest subscription is kept so onViewDestroyed can
 * dispose it and stop callbacks reaching a destroyed view.
 */
package com.dorlario.mysogo.ui.jewelbox.details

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

class BoxDetailsPresenter(boxDetailsView: BoxDetailsView) : BasePresenter<BoxDetailsView>(boxDetailsView) {

    @Inject
    lateinit var atriaAPI: SogoAPI
    /**
     * Holds only the latest request; a second call replaces it without disposing the first.
     */
    private var subscription: Disposable? = null

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

    fun ratePurchase(custId: String, purchaseId: String, rating: String){
        AppPreference.getInstance(App.getInstance()!!)
        // Without a connection the user sees the no-internet message and no request is made.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.getRetrofit()
            .ratePurchase(
                custId,
                purchaseId,
                rating,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken()
            )
        subscription = observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideLoading()
            }
            .subscribe({ response ->
                view.hideLoading()
                // A success-range code hands the body, which must be non-null, to the view; other
                // codes show an error for that code, and thrown errors such as timeouts go to
                // showTimeOutError.
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.ratePurchaseResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
    }
}
