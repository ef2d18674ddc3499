/*
 * Uploads a receipt image through the Retrofit API and reports the result to ScanCheckView. The
 * request runs on an io thread, and results are observed on the main thread. Loading is shown on
 * subscribe and hidden in doFinally. The disposable is kept so that onViewDestroyed can cancel an
 * upload that is still running.
 */
package com.dorlario.mysogo.ui.scan.check

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ScanCheckPresenter(scanCheckView: ScanCheckView) : BasePresenter<ScanCheckView>(scanCheckView) {
    @Inject
    lateinit var atriaAPI: SogoAPI
    private var subscription: Disposable? = null

    fun uploadImageAPI(custId: String, pic: String) {
        // With no connection, no request is made and only the no-internet string resource is
        // shown.
        if (!AppUtil.isInternetAvailable(this.view!!.context!!)) {
            this.view?.showError(R.string.error_no_internet)
            return
        }

        // Each call overwrites subscription, so only the most recent request is disposed when the
        // view is destroyed.
        subscription = AppUtil.retrofit.uploadImageAPI(custId, pic, AppUtil.unixTimeStamp().toString(), AppUtil.vcKey, AppUtil.applicationToken).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _ ->
                    view?.showLoading()
                }
                .doFinally {
                    view?.hideLoading()
                }
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view?.uploadImageResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view!!)
                    }
                }, { e ->
                    ServerErrorUtils.showTimeOutError(e, view!!)
                })

    }

    override fun onViewDestroyed() {
        view?.hideLoading()
        if (subscription != null)  subscription?.dispose()
    }
}
