/*
 * Drives the profile completion screen: it sends the edited profile and fetches the country list
 * from the remote API, then reports the results to the CompleteProfileView. Each request first
 * checks connectivity and, when offline, shows an error instead of calling the server. Otherwise
 * it shows a loading indicator, runs the call on the IO scheduler and delivers the result on the
 * main thread. Responses in the success range go to the view's callbacks, while other status codes
 * and errors are routed to ServerErrorUtils. Both request references are disposed in
 * onViewDestroyed, so the callbacks no longer reach a destroyed view.
 */
package com.dorlario.mysogo.ui.auth.register.completeprofile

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

class CompleteProfilePresenter(completeProfileView: CompleteProfileView) :
    BasePresenter<CompleteProfileView>(completeProfileView) {

    /**
     * Holds only the most recent profile edit request. Each call replaces it, so onViewDestroyed
     * disposes only the latest one.
     */
    private var subscription: Disposable? = null
    /**
     * Tracks the latest country list request, which is disposed both before a new request starts
     * and when the view is destroyed.
     */
    private var countrySubscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    fun updateProfileAPI(
        custId: String,
        prefName:String,
        gender:String,
        country:String
    ) {
        AppPreference.getInstance(App.getInstance()!!)

        // The check returns before showLoading runs, so no loading indicator is left on screen
        // when offline.
        if(!AppUtil.isInternetAvailable(view.getContext())){
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        // Along with the four profile fields, the request sends a fresh Unix timestamp and the
        // key, device, token and language details that AppUtil reads at call time.
        val registrationObservable =  AppUtil.getRetrofit()
            .editProfileAPI(
            custId, prefName, gender,
            country, AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()),
                AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()),
            AppUtil.getApplicationToken(),
            AppUtil.getLanguage(),
            AppUtil.getDeviceId(view.getContext()),
            AppUtil.getDeviceLayoutType(view.getContext()),
                )

        // doOnTerminate hides the loading indicator after both success and error, but it does not
        // run if the request is disposed before it finishes.
        subscription =  registrationObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate {
                view.hideLoading() }
            .subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.updateProfileResponse(response.body()!!)
            } else {
                // Status codes outside the success range are passed, together with the view, to
                // ServerErrorUtils so that it can show the error.
                ServerErrorUtils.showCodeOutOfRangeError(response.code(),view)
            }
        }) { e -> ServerErrorUtils.showTimeOutError(e,view) }
    }
    fun getCountryList() {

        if(!AppUtil.isInternetAvailable(view.getContext())){
            view.showError(R.string.error_no_internet)
            return }

        view.showLoading()
        val profileObservable = AppUtil.getRetrofit()
            .getCountryList(
                AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()),
                AppUtil.getDeviceName(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()),
                AppUtil.getApplicationToken()
            )
        // Disposes any earlier country list request before keeping the reference to the new one.
        countrySubscription?.dispose()
        countrySubscription =
            profileObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnTerminate {
                    view.hideLoading()
                }.subscribe({ response ->
                    run {
                        if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                            view.countryListResponse(response.body()!!) }
                        else {
                            ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                        }
                    }
                }, { error -> ServerErrorUtils.showTimeOutError(error, view) })
    }

    override fun onViewDestroyed() {
        subscription?.dispose()
        countrySubscription?.dispose()
    }
}
