/*
 * Drives a registration step that loads states, malls and countries, saves address and nationality
 * details, and awards profile-completion points, passing every result to a HeritageView. Each
 * request method first checks connectivity, shows loading, then builds an RxJava chain that runs
 * the call on the io scheduler and delivers on the main thread. A response in the success range is
 * cast to its model and passed to the matching view callback. Other codes and thrown errors go
 * through ServerErrorUtils, except in getCountryList, whose errors go through the token refresh
 * path. Every request overwrites one shared Disposable, which onViewDestroyed disposes.
 */
package com.dorlario.mysogo.ui.auth.register.heritage

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.listener.RefreshTokenListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class HeritagePresenter(heritageView: HeritageView) : BasePresenter<HeritageView>(heritageView) {


    /**
     * Only getCountryList and its refresh call use this; the other requests build their client
     * through AppUtil.getRetrofit(). Reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit
    var atriaAPI: SogoAPI

    /**
     * Holds only the most recently started request, so onViewDestroyed cannot reach a request that
     * a later call has replaced.
     */
    private var subscription: Disposable? = null


    /**
     * The loading indicator is shown before subscribing, and doOnTerminate hides it when the call
     * ends by either success or error.
     */
    fun getStates() {
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // subscribeOn applies to the whole chain wherever it is placed, so the network call runs
        // on io. observeOn moves the callbacks and doOnTerminate onto the main thread.
        val observable = AppUtil.getRetrofit().getStates(java.lang.Long.toString(AppUtil.unixTimeStamp()), AppUtil.vCKey, AppUtil.getOsVersion(view.getContext()),
                AppUtil.getDeviceName(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }


        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                // This hides loading, and doOnTerminate hides it again, so hideLoading must
                // tolerate repeated calls.
                view.hideLoading()
                view.statesResponse(response.body() as StatesResponse)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { throwable -> ServerErrorUtils.showTimeOutError(throwable, view) }
    }

    /**
     * Unlike the other requests, this chain shows loading in doOnSubscribe and hides it in
     * doFinally, which also runs on disposal. Destroying the view mid-request therefore still
     * hides loading here.
     */
    fun multiMallAPI() {

        // Get User Preference
        AppPreference.getInstance(App.getInstance()!!)

        // The returned preference instance is discarded, and App.getInstance()!! throws if the app
        // instance is null.
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        val observable = AppUtil.getRetrofit().getMallList(java.lang.Long.toString(AppUtil.unixTimeStamp()), AppUtil.vCKey, AppUtil.getOsVersion(view.getContext()),
                AppUtil.getDeviceName(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.showLoading() }
                .doFinally { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {

                view.multiMallResponse(response.body() as MultiMallResponse)

            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { throwable -> ServerErrorUtils.showTimeOutError(throwable, view) }
    }

    /**
     * The arguments reach editNationalityAPI in a different order from this signature:
     * preferredMall goes right after custId, and the device layout type is passed twice.
     */
    fun updateNationalityAPI(custId: String, addressone: String, addresstwo: String, state: String, city: String, postcode: String, nationality: String, race: String, preferredMall:Int) {

        // Get User Preference
        AppPreference.getInstance(App.getInstance()!!)

        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // The request also carries the language and the device id, which the states and points
        // requests omit.
        val observable = AppUtil.getRetrofit().editNationalityAPI(custId, preferredMall, addressone, addresstwo, state, city, postcode, nationality, race, java.lang.Long.toString(AppUtil.unixTimeStamp()), AppUtil.vCKey, AppUtil.getOsVersion(view.getContext()),
                AppUtil.getDeviceName(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.language, AppUtil.getDeviceId(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.updateNationalityResponse(response.body() as CommonResponse)

            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { throwable ->
                ServerErrorUtils.showTimeOutError(throwable, view)
        }

    }

    /**
     * A success is handled as in the other requests, but a thrown error is never shown through
     * ServerErrorUtils.
     */
    fun getCountryList() {

        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = atriaAPI.getCountryList(java.lang.Long.toString(AppUtil.unixTimeStamp()), AppUtil.vCKey, AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        // Non-success HTTP codes show the code, as the other requests here do. Every thrown error
        // goes through refreshToken with the throwable's message.
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.countryListResponse(response.body() as CountryListResponse)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { throwable ->
            AppUtil.refreshToken(view.getContext(), throwable.message.toString(), atriaAPI, object : RefreshTokenListener {
                override fun refreshed() {
                    // A refresh retries the whole method, including the connectivity check and
                    // loading, and replaces the stored subscription with the new request.
                    getCountryList()
                }

                override fun normalError(error: String) {
                    view.showError(error)
                }
            })
        }

    }

    fun addPoints(custId: String) {

        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // The fixed reason "complete_profile" is sent with the customer id, so the server can tell
        // which action earned the points.
        val observable = AppUtil.getRetrofit().givePoints("complete_profile", custId, java.lang.Long.toString(AppUtil.unixTimeStamp()), AppUtil.vCKey, AppUtil.getOsVersion(view.getContext()),
                AppUtil.getDeviceName(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.addPointsResponse(response.body() as CommonResponse)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { throwable -> ServerErrorUtils.showTimeOutError(throwable, view) }
    }

    override fun onViewDestroyed() {
        // Disposing stops the main-thread callbacks, so no further result reaches the destroyed
        // view from this request.
        if (subscription != null)
            subscription!!.dispose()
    }


}
