/*
 * Runs three network requests for the selection screen (login, profile fetch and device-token
 * registration) and hands each parsed result back to SelectionView. Each method follows the same
 * path. If the device is offline it shows an error; otherwise it shows a loader and builds the
 * request from its arguments plus device and time values from AppUtil. The request runs on the IO
 * scheduler and results arrive on the main thread. Success-range responses go to the matching view
 * callback, while other status codes and stream errors go to ServerErrorUtils.
 */
package com.dorlario.mysogo.ui.auth.register.selection

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

/**
 * Takes the view through the constructor and hands it to BasePresenter, where the methods below
 * reach it as view.
 */
class SelectionPresenter(selectionView: SelectionView) : BasePresenter<SelectionView>(selectionView) {

    /**
     * Holds the request started last; each API method overwrites it, so onViewDestroyed can only
     * dispose whichever request began most recently.
     */
    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    fun loginAPI(email: String, phone: String, code: String, nrIc: String, password: String, socialType: String,
                 socialToken: String, merchantId: String) {
        AppPreference.getInstance(App.getInstance()!!)
        // When offline, no request is built and showLoading is never called, so no hideLoading is
        // needed to balance it.
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
        } else {
            view.showLoading()
            // The parameters include a Unix timestamp taken at call time. Unlike profileAPI and
            // addDeviceTokenAPI, this request sends no application token.
            val serverCall = AppUtil.getRetrofit().loginAPI(email, phone, code, nrIc, password, socialType,
                    socialToken, merchantId, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                    AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
                    AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getLanguage(),
                    AppUtil.getDeviceId(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate({ view.hideLoading() })

            // A status inside the success range passes the parsed body to loginResponse; any other
            // status is reported by its code, and thrown errors go to showTimeOutError.
            subscription = serverCall.subscribe(Consumer<Response<LoginResponse>> { response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.loginResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, Consumer { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
        }
    }


    fun profileAPI(custId: String, merchantId: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
        } else {
            view.showLoading()
            // Same flow as loginAPI, but also sends the application token along with custId and
            // merchantId.
            val serverCall = AppUtil.getRetrofit().profileAPI(custId, merchantId, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                    AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
                    AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.getLanguage(),
                    AppUtil.getDeviceId(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate({ view.hideLoading() })

            subscription = serverCall.subscribe(Consumer<Response<ProfileResponse>> { response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.profileResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, Consumer { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
        }
    }


    fun addDeviceTokenAPI(token: String, custId: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
        } else {
            view.showLoading()
            // Here the device id comes from AppUtil.deviceId, whereas the other two requests use
            // getDeviceId.
            val serverCall = AppUtil.getRetrofit().addDeviceTokenAPI(token, custId, AppUtil.deviceId(view.getContext()),
                    AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                    AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
                    AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.getLanguage())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate({ view.hideLoading() })

            subscription = serverCall.subscribe(Consumer<Response<CommonResponse>> { response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.addDeviceTokenResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, Consumer { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
        }
    }

    /**
     * Disposing the held request stops its callbacks from reaching a view that has been destroyed.
     */
    override fun onViewDestroyed() {
        if (subscription != null) {
            subscription!!.dispose()
        }
    }
}
