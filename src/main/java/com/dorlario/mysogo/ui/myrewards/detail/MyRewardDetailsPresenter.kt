/*
 * Runs three wallet requests for a reward detail screen and hands each result to the view: the
 * detail lookup, the lookup of people to share with, and sharing an item. Each method first checks
 * connectivity, then builds a Retrofit call with the shared device and token arguments, runs it on
 * the IO scheduler and delivers the result on the main thread. Success responses go to a view
 * callback, while other status codes and thrown errors go to ServerErrorUtils. Running requests
 * are tracked through subscription and disposables so that onViewDestroyed can cancel them.
 */
package com.dorlario.mysogo.ui.myrewards.detail

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.wallet.detail.WalletDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class MyRewardDetailsPresenter(myRewardDetailsVIew: MyRewardDetailsVIew) : BasePresenter<MyRewardDetailsVIew>(myRewardDetailsVIew) {

    /**
     * Injected field; the request methods below build their calls through AppUtil.getRetrofit()
     * rather than through this field.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI
    /**
     * Holds the most recently started request; earlier ones are kept in [disposables], and
     * onViewDestroyed disposes all of them.
     */
    private var subscription: Disposable? = null
    fun walletDetailAPI(custId: String, merchantId: String,
                        id: String, type: String) {
        AppPreference.getInstance(App.instance!!)
        // With no connection the method reports a string resource and returns before any request,
        // so the loading state is left untouched.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        // subscribeOn(Schedulers.io()) puts the network call on a background thread wherever it
        // sits in the chain, while observeOn makes both lambdas run on the main thread, where the
        // view may be touched.
        val observable: Observable<Response<WalletDetailResponse>> = AppUtil
                .getRetrofit()
                .walletDetailAPI(custId, merchantId, type, id,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(), AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context),
                        AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken(),
                        AppUtil.getLanguage(), AppUtil.getDeviceId(view.context),
                        AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        // Without this step, a call still running when another one starts could not be cancelled
        // by onViewDestroyed.
        subscription?.let { disposables.add(it) }
        // Both outcomes pass through doOnTerminate, so hideLoading runs whether the call succeeds,
        // returns an error code or throws.
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.rewardDetailResponse(response.body()!!)
            } else {
                // A status outside the success range is reported by its code, while exceptions
                // such as timeouts go to showTimeOutError instead.
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }, { e -> ServerErrorUtils.showTimeOutError(e, view) })

    }

    fun walletSharePeopleAPI(email: String, nric: String, mobile: String) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        // The loading indicator shown here is cleared by the doOnTerminate step in the chain
        // below.
        view.showLoading()
        val observable: Observable<Response<SharePeopleResponse>> = AppUtil
                .getRetrofit()
                .walletSharePeopleAPI(email, nric, mobile,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(), AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context),
                        AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        // Same handover as in walletDetailAPI: the prior request stays cancellable through
        // disposables.
        subscription?.let { disposables.add(it) }
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.voucherPeopleShareResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    fun walletShareAPI(custId: String, merchantId: String,
                       recipientId: String, description: String,
                       eventType: String, eventId: String,
                       itemId: String) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable: Observable<Response<CommonResponse>> = AppUtil
                .getRetrofit()
                .walletShareAPI(custId, merchantId,
                        recipientId, description,
                        eventType, eventId, itemId,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(), AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context),
                        AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription?.let { disposables.add(it) }
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                // A successful share reaches the view only as a generic CommonResponse.
                view.voucherShareApiResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }, { e -> ServerErrorUtils.showTimeOutError(e, view) })

    }

    /**
     * Disposes the current request and every earlier one; a disposed request delivers no further
     * callbacks, so the view is not called after it is destroyed.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
        disposables.dispose()
    }

}
