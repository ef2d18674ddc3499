/*
 * Submits a confirmed receipt and reports the outcome to the view. scanReceiptAPI checks
 * connectivity, shows loading and runs the request on the io scheduler, with results delivered on
 * the main thread. Success bodies go to scanReceiptResponse, and other outcomes go to the error
 * helpers.
 */
package com.dorlario.mysogo.ui.scan.confirm

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ScanConfirmPresenter(scanConfirmView: ScanConfirmView) : BasePresenter<ScanConfirmView>(scanConfirmView) {
    @Inject
    lateinit var atriaAPI: SogoAPI

    private var subscription: Disposable? = null

    fun scanReceiptAPI(mallId: String, custId: String, merchantId: String, pic: String, price: String,
                       receiptNum: String, picName: String, receiptDate: String, shop: String) {

        // Without a connection no request is made.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // doOnTerminate hides loading after both success and error.
        val observable = AppUtil.retrofit.scanReceiptAPI(mallId, custId, merchantId, price, receiptNum, receiptDate,
                price, shop, picName, AppUtil.unixTimeStamp().toString(), AppUtil.vCKey, AppUtil.applicationToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        // Only a success-range code reaches the view, and body()!! throws on a null body.
        subscription = observable.subscribe({ response ->

            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.hideLoading()
                view.scanReceiptResponse(response.body()!!)

            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }, { error ->
            ServerErrorUtils.showTimeOutError(error, view)
        })
    }

    /**
     * Disposing keeps late callbacks from reaching a destroyed view.
     */
    override fun onViewDestroyed() {
        view.hideLoading()
        subscription?.dispose()
    }
}
