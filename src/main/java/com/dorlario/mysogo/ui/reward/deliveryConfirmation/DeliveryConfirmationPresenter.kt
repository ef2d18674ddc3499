/*
 * Sends the delivery checkout request for a DeliveryConfirmationView and reports the outcome back
 * to it. deliveryCheckout checks connectivity and shows loading. It then builds the Rx call from
 * the order fields plus a timestamp, a key and device details. The response goes to
 * deliveryCheckoutResponse or to ServerErrorUtils. The stored Disposable is released in
 * onViewDestroyed.
 */
package com.dorlario.mysogo.ui.reward.deliveryConfirmation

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

class DeliveryConfirmationPresenter(view: DeliveryConfirmationView): BasePresenter<DeliveryConfirmationView>(view) {
    private var subscription: Disposable? = null
    @Inject lateinit var atriaAPI: SogoAPI

    fun deliveryCheckout(
        itemId: String,
        custId: String,
        quantity: String,
        method: String,
        addressone: String,
        addresstwo: String,
        city: String,
        state: String,
        postcode: String
    ) {
        val app = App.getInstance()
        AppPreference.getInstance(app!!)

        // The check returns before showLoading, so no progress dialog is left open when offline;
        // the error is passed as a string resource id.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        // The call runs on the io scheduler and delivers results on the main thread, and
        // doOnTerminate hides the loader after both success and error.
        val observable = AppUtil.retrofit.deliveryCheckoutAPI(itemId,
            custId,
            quantity,
            method,
            addressone,
            addresstwo,
            city,
            state,
            postcode,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.vCKey,
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            (AppUtil.applicationToken),
            (AppUtil.language),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
        subscription = observable.subscribe(
            { response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    val checkOutResponse = response.body()
                    view.deliveryCheckoutResponse(checkOutResponse!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }
        ) { e -> ServerErrorUtils.showTimeOutError(e, view) }
    }

    override fun onViewDestroyed() {
        // Disposing stops callbacks into a destroyed view, and ?. skips this when no request was
        // ever made.
        subscription?.dispose()
    }
}
