/*
 * Sends the transfer-ownership request for the activity and reports the outcome through
 * TransferOwnershipView. transferOwnership checks connectivity, shows loading and builds the call
 * with device, timestamp and token parameters. The call runs on the IO scheduler and its results
 * are delivered on the main thread. onViewDestroyed disposes the stored subscription so no
 * callback reaches a destroyed view.
 */
package com.dorlario.mysogo.ui.jewelbox.transfer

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

class TransferOwnershipPresenter(transferOwnershipView: TransferOwnershipView) : BasePresenter<TransferOwnershipView>(transferOwnershipView) {


    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Only the latest request is kept, so a second call replaces the reference to the first.
     */
    private var subscription: Disposable? = null


    fun transferOwnership(custId: String, purchaseId: String, first: String, last: String, email: String, mobile: String, country: String, show: String) {
        AppPreference.getInstance(App.getInstance()!!)

        // Without a connection, the method reports the no-internet resource string and makes no
        // request or loading change.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // The argument order must match the retrofit method signature exactly. The timestamp is
        // taken at call time.
        subscription = AppUtil.getRetrofit()
                .transferOwnership(custId, purchaseId, first, last, email, mobile, country, show,
                        AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(), AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe(
                        { commanResponse ->
                            view.hideLoading()
                            // Only responses inside the success range reach the view; other HTTP
                            // codes become a code-out-of-range error, and thrown errors go to
                            // showTimeOutError.
                            if (ServerErrorUtils.isResponseWithInSuccessRange(commanResponse)) {
                                view.transferOwnershipResponse(commanResponse.body()!!)
                            } else {
                                ServerErrorUtils.showCodeOutOfRangeError(commanResponse.code(), view)
                            }
                        },
                        { e -> ServerErrorUtils.showTimeOutError(e, view) }
                )
    }


    override fun onViewDestroyed() {
        // The null check covers a view destroyed before any request started.
        if (subscription != null) subscription!!.dispose()
    }
}
