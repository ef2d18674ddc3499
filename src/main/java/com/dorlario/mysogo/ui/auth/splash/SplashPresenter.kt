/*
 * Runs the startup version check for SplashView. baseUrlApi checks connectivity, shows loading and
 * hands off to versioningApi, which checks again and calls the versioning endpoint through
 * Retrofit and RxJava. The request runs on the IO scheduler and results are delivered on the main
 * thread. A 200 body goes to versionResponse, other HTTP codes become a coded message, timeouts go
 * to showTimedOutError, and other failures show the throwable's message. Loading is hidden
 * whenever the stream terminates.
 */
package com.dorlario.mysogo.ui.auth.splash

import android.os.Build
import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import javax.inject.Inject

class SplashPresenter(splashView: SplashView) : BasePresenter<SplashView>(splashView) {

    @field:Inject
    lateinit var atriaAPI: SogoAPI

    private var switchCount: Int = 0
    /**
     * Holds the most recent request's disposable; each call to versioningApi replaces it.
     */
    private var subscription: Disposable? = null

    fun baseUrlApi(customerId:String) {
        val mAppPreference = AppPreference.getInstance(App.getInstance()!!)

        // Without a connection, the error is shown and the method returns before any loading
        // indicator appears.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        versioningApi( customerId)
    }

    fun versioningApi(customerId: String) {
        val mAppPreference = AppPreference.getInstance(App.getInstance()!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        // Sends the key, the current Unix time as a string, the customer id (empty when not logged
        // in), language, device details, the fixed string "3.1.6" and the OS release.
        // doOnTerminate hides loading on both success and error.
        subscription = AppUtil.getRetrofit().versioningAPI(
            AppUtil.vcKey,
            AppUtil.unixTimeStamp().toString(),
            customerId,
            AppUtil.language,
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceName(view.context),
            "3.1.6",
            Build.VERSION.RELEASE.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (response != null) {
                    // Both a successful response and exactly code 200 are required; a 204, for
                    // example, is successful but ends up in the error branch as "(Code 204)".
                    if (response.isSuccessful && response.code() == 200) {
                        view.versionResponse(response.body()!!)
                    } else {
                        // Substitutes the HTTP code into the message, so a 503 yields "...please
                        // try again later: (Code 503)".
                        val sb = "Could not connect you to our servers, please try again later: (Code %s)".replace("%s", response.code().toString(), false)
                        view.showError(sb)
                    }
                }
            }, { throwable ->
                if (throwable is SocketTimeoutException) {
                    view.showTimedOutError()
                } else {
                    // Falls back to a generic message when the throwable carries no message.
                    val message = (throwable as Throwable).message
                    if (message != null) {
                        view.showError(message)
                    } else {
                        view.showError("Could not connect you to our servers, please try again later")
                    }
                }
            })
    }
}
