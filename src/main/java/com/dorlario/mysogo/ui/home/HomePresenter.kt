/*
 * Runs the home screen's server calls and hands each result to HomeView. Several methods first
 * serve a cached response from GetJsonResponse when one exists and OfflineCacheUtils says online
 * fetching is not allowed. If the device is offline, the method shows an error and returns.
 * Otherwise it builds a Retrofit request from AppUtil's session, device and timestamp values, runs
 * it on the io scheduler and delivers results on the main thread. Every request stores its
 * Disposable in the single subscription field, which onViewDestroyed disposes.
 */
package com.dorlario.mysogo.ui.home

import android.os.Build
import android.util.Log
import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.offline_caching.GetJsonResponse
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import javax.inject.Inject

/**
 * The view passed in goes to BasePresenter and is reached through view; every callback below
 * assumes it is still attached when results arrive.
 */
class HomePresenter(homeView: HomeView) : BasePresenter<HomeView>(homeView) {
    /**
     * Holds only the latest request's Disposable. Each call replaces it, so onViewDestroyed
     * disposes whichever request was started last.
     */
    private var subscription: Disposable? = null

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * The cache is served only when a cached dashboard exists and ifCanFetchOnlineData is false.
     * The cached value is also copied into AppUtil.dashboardResponse, so the offline branch below
     * can replay it later.
     */
    fun dashboardAPI(custId: String, mercId: String) {
        if (null != GetJsonResponse.getDashboardApi() && !OfflineCacheUtils.ifCanFetchOnlineData) {
            AppUtil.dashboardResponse = GetJsonResponse.getDashboardApi()
            view.dashboardAPIResponse(GetJsonResponse.getDashboardApi()!!)
            return
        }

        view.showLoading()
        // When offline, the error is shown first. Then the last dashboard held in
        // AppUtil.dashboardResponse, from the cache or an earlier successful call, is redelivered
        // so the screen is not left empty.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.hideLoading()
            view.showError(R.string.error_no_internet)
            if (AppUtil.dashboardResponse != null)
                view.dashboardAPIResponse(AppUtil.dashboardResponse!!)
            return
        }

        // subscribeOn(io) runs the HTTP call off the main thread, and observeOn(mainThread) lets
        // the callbacks below touch the view.
        val observable = AppUtil.getRetrofit().dashboardAPI(AppUtil.currentMall.toString(), custId, mercId, AppUtil.latitude, AppUtil.longitude, AppUtil.unixTimeStamp().toString(), AppUtil.VCKey, AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.getLanguage(), AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context), "3.1.6", Build.VERSION.RELEASE.toString())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        // doFinally hides the loader on success, error and disposal alike. doOnSubscribe shows it
        // again even though showLoading was already called above.
        subscription = observable.doOnSubscribe { this.view.showLoading() }
                .doFinally { this.view.hideLoading() }
                .subscribe({ response ->
                    if (response.isSuccessful && response.code() == 200) {
                        // Only an HTTP 200 reaches here. The body is kept in
                        // AppUtil.dashboardResponse for the offline fallback and then passed to
                        // the view.
                        view.hideLoading()
                        AppUtil.dashboardResponse = response.body()!!
                        view.dashboardAPIResponse(response.body()!!)
                    } else {
                        // Any other status lands here, including other 2xx codes. For example, a
                        // 500 produces the text ending in "(Code 500)", because %s is replaced
                        // with the code.
                        view.hideLoading()
                        view.showError("Could not connect you to our servers, please try again later: (Code %s)".replace("%s", response.code().toString(), false))
                    }
                }) { ServerErrorUtils.showTimeOutError(it, view) }
    }

    /**
     * Follows the same cache rule as dashboardAPI, but the cached result is not stored in AppUtil.
     */
    fun multiMallAPI() {
        if (null != GetJsonResponse.getMultiMallApi() && !OfflineCacheUtils.ifCanFetchOnlineData) {
            view.multiMallResponse(GetJsonResponse.getMultiMallApi()!!)
            return
        }
        AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        val observable = AppUtil.getRetrofit().getMallList(AppUtil.unixTimeStamp().toString(), AppUtil.VCKey, AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        // Success is judged by ServerErrorUtils.isResponseWithInSuccessRange rather than an exact
        // 200 check. Failures are reported by status code.
        subscription = observable.doOnSubscribe { this.view.showLoading() }
                .doFinally { this.view.hideLoading() }
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                        view.multiMallResponse(response.body()!!)
                    else
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }) { ServerErrorUtils.showTimeOutError(it, view) }
    }

    /**
     * Passing isRefreshProfile = true skips the cache even when online fetching is disallowed,
     * forcing a network call.
     */
    fun profileAPI(custId: String, merchantId: String, isRefreshProfile: Boolean = false) {
        if (null != GetJsonResponse.getProfileApi() && !OfflineCacheUtils.ifCanFetchOnlineData && !isRefreshProfile) {
            // The loader is hidden before the cached profile is delivered, since no request will
            // run to hide it.
            view.hideLoading()
            view.profileResponse(GetJsonResponse.getProfileApi()!!)
            return
        }
        AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        // The loader is shown only after the connectivity check, so the no-internet path never
        // leaves a spinner visible.
        view.showLoading()
        Log.d("MC_", "getProfileApi is called in HomePresenter")

        // doOnTerminate hides the loader on success or error but not on disposal. onViewDestroyed
        // hides it separately.
        val observable = AppUtil.getRetrofit().profileAPI(custId, merchantId, AppUtil.unixTimeStamp().toString(), AppUtil.VCKey, AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.getLanguage(), AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.hideLoading()
                view.profileResponse(response.body()!!)
            } else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) { ServerErrorUtils.showTimeOutError(it, view) }
    }

    /**
     * The whole call is skipped whenever OfflineCacheUtils.isDataAvailable() returns true, with no
     * message to the view.
     */
    fun addDeviceTokenAPI(token: String, custId: String) {
        if (OfflineCacheUtils.isDataAvailable()) return
        AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        val observable = AppUtil.getRetrofit().addDeviceTokenAPI(token, custId, AppUtil.deviceId(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.unixTimeStamp().toString(), AppUtil.VCKey, AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        // A successful response produces no callback to the view. Only an out-of-range status or a
        // thrown error is reported.
        subscription = observable.doOnTerminate { view.hideLoading() }
                .subscribe({ response ->
                    view.hideLoading()
                    if (!ServerErrorUtils.isResponseWithInSuccessRange(response))
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }) { ServerErrorUtils.showTimeOutError(it, view) }
    }


    /**
     * Checks no cache, so a rating is always sent online or rejected when there is no connection.
     */
    fun ratePurchase(custId: String, purchaseId: String, rating: String) {
        AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.getRetrofit().ratePurchase(custId, purchaseId, rating, AppUtil.unixTimeStamp().toString(), AppUtil.VCKey, AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription = observable.subscribe({ response ->
            view.hideLoading()
            if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                view.ratePurchaseResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) {
            // Hides the loader here as well as in doOnTerminate before the error helper shows its
            // message.
            view.hideLoading()
            ServerErrorUtils.showTimeOutError(it, view)
        }
    }


    /**
     * Unlike the other cached methods, this one serves the cached points whenever they exist,
     * ignoring ifCanFetchOnlineData.
     */
    fun getPointDetails() {
        if (null != GetJsonResponse.getPointsApi()) {
            GetJsonResponse.getPointsApi()?.let { view.pointDetailResponse(it) }
            return
        }

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.getRetrofit().getPointDetails(AppUtil.unixTimeStamp().toString(), AppUtil.VCKey, AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                view.pointDetailResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) { ServerErrorUtils.showTimeOutError(it, view) }
    }

    /**
     * Never shows the loader, yet doOnTerminate still calls hideLoading when the request ends.
     */
    fun inAppAlertsAPI(customerId: String) {
        AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        val observable = AppUtil.getRetrofit().inAppAlertsAPI(AppUtil.VCKey, AppUtil.unixTimeStamp().toString(), customerId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        subscription = observable.doOnTerminate { view.hideLoading() }
                .subscribe({ response ->
                    if (response != null) {
                        // Uses the same strict 200 rule as dashboardAPI. Other codes show the
                        // formatted message with the code substituted.
                        if (response.isSuccessful && response.code() == 200) {
                            view.inAppAlertResponse(response.body()!!)
                        } else {
                            view.showError("Could not connect you to our servers, please try again later: (Code %s)".replace("%s", response.code().toString(), false))
                        }
                    }
                }) {
                    // A socket timeout gets its own timed-out view. Any other error shows its
                    // message, and nothing is shown when the message is null.
                    if (it is SocketTimeoutException)
                        view.showTimedOutError()
                    else
                        it.message?.let { message -> view.showError(message) }
                }
    }

    /**
     * Hiding the loader first covers requests whose doOnTerminate will not fire once they are
     * disposed. Only the Disposable currently held is cancelled.
     */
    override fun onViewDestroyed() {
        view.hideLoading()
        subscription?.dispose()
    }
}
