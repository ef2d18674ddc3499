/*
 * Runs the delivery-info screen's network calls and passes each outcome back to DeliveryInfoView.
 * Each public method checks connectivity, shows loading, sends one request through
 * AppUtil.retrofit with a timestamp and device fields from AppUtil, and tracks the subscription in
 * disposables. A success-range response goes to a view callback, and an out-of-range status code
 * goes to ServerErrorUtils.showCodeOutOfRangeError. Any stream error goes to
 * ServerErrorUtils.showTimeOutError. Every callback dereferences view with !!, so the view must
 * stay attached until onViewDestroyed.
 */
package com.dorlario.mysogo.ui.reward.deliveryInfo

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DeliveryInfoPresenter(view: DeliveryInfoView) : BasePresenter<DeliveryInfoView>(view) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds the most recent request; every request assigned here is also kept in disposables, so
     * onViewDestroyed disposes all of them.
     */
    private var subscription: Disposable? = null
        set(value) {
            field = value
            value?.let { disposables.add(it) }
        }

    /**
     * Loads the state list and hands it to statesResponse. Unlike the other three requests, it
     * sends no language field.
     */
    fun getStates() {
        // Without connectivity the method returns before showLoading, so no request is made and no
        // spinner is left showing.
        if (!AppUtil.isInternetAvailable(view!!.context)) {
            view!!.showError(R.string.error_no_internet)
            return
        }

        view!!.showLoading()

        // subscribeOn puts the request on the io scheduler wherever it sits in the chain, while
        // observeOn moves the callbacks to the main thread. doOnTerminate hides the loader on both
        // completion and error.
        val observable = AppUtil.retrofit.getStates(
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view!!.context),
                AppUtil.getDeviceName(view!!.context),
                AppUtil.getDeviceLayoutType(view!!.context),
                AppUtil.applicationToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view!!.hideLoading() }

        // Calling again before an earlier request finishes replaces this reference without
        // cancelling that request, so both callbacks can still reach the view.
        subscription = observable.subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view!!.hideLoading()
                        // body() is asserted non-null, so a success status with an empty body
                        // throws here instead of reaching statesResponse.
                        view!!.statesResponse(response.body()!!)
                    } else {
                        // For a non-success status such as 401 or 500, only the raw code is passed
                        // on, and the body is never read.
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view!!)
                    }
                },
                { e ->
                    ServerErrorUtils.showTimeOutError(e, view!!)
                })

    }

    /**
     * Fetches shipping points for one reward in the state chosen by id, adding AppUtil.language,
     * and delivers them to shippingPointResponse.
     */
    fun getShippingPoint(rewardid: String, stateId: String) {
        if (!AppUtil.isInternetAvailable(view!!.context)) {
            view!!.showError(R.string.error_no_internet)
            return
        }

        view!!.showLoading()

        val observable = AppUtil.retrofit.getShippingPoints(
                rewardid,
                stateId,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view!!.context),
                AppUtil.getDeviceName(view!!.context),
                AppUtil.getDeviceLayoutType(view!!.context),
                AppUtil.applicationToken,
                AppUtil.language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view!!.hideLoading() }

        subscription = observable.subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view!!.hideLoading()
                        view!!.shippingPointResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view!!)
                    }
                },
                { e ->
                    ServerErrorUtils.showTimeOutError(e, view!!)
                })
    }

    /**
     * The request has the same shape as getShippingPoint but is keyed by state name. Its result
     * also goes to shippingPointResponse, the callback the id lookup uses.
     */
    fun getShippingPointByName(rewardid: String, stateName: String) {
        if (!AppUtil.isInternetAvailable(view!!.context)) {
            view!!.showError(R.string.error_no_internet)
            return
        }

        view!!.showLoading()

        val observable = AppUtil.retrofit.getShippingPointsByName(
                rewardid,
                stateName,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view!!.context),
                AppUtil.getDeviceName(view!!.context),
                AppUtil.getDeviceLayoutType(view!!.context),
                AppUtil.applicationToken,
                AppUtil.language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view!!.hideLoading() }

        subscription = observable.subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view!!.hideLoading()
                        view!!.shippingPointResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view!!)
                    }
                },
                { e ->
                    ServerErrorUtils.showTimeOutError(e, view!!)
                })
    }

    /**
     * Sends the edited address for the given customer and merchant along with the device id and
     * device fields. The server's CommonResponse goes to updateAddressResponse.
     */
    fun updateProfileAPI(custId: String, merchantId: String, addressone: String, addresstwo: String, state: String, city: String, postcode: String) {
        if (!AppUtil.isInternetAvailable(view!!.context)) {
            view!!.showError(R.string.error_no_internet)
            return
        }

        view!!.showLoading()

        val observable = AppUtil.retrofit.updateAddressAPI(
                custId,
                merchantId,
                addressone,
                addresstwo,
                state,
                city,
                postcode,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view!!.context),
                AppUtil.getDeviceName(view!!.context),
                AppUtil.getDeviceLayoutType(view!!.context),
                AppUtil.applicationToken,
                AppUtil.language,
                AppUtil.getDeviceId(view!!.context),
                AppUtil.getDeviceLayoutType(view!!.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view!!.hideLoading() }

        subscription = observable.subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        // This branch does not call hideLoading itself; the loader is removed by
                        // doOnTerminate when the stream ends.
                        view!!.updateAddressResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view!!)
                    }
                },
                { e ->
                    ServerErrorUtils.showTimeOutError(e, view!!)
                })
    }

    /**
     * Clears disposables, which holds each request started here, so no callback runs against a
     * destroyed view.
     */
    override fun onViewDestroyed() {
        disposables.clear()
    }
}
