/*
 * Runs the OTP request and the phone-update request through AppUtil.retrofit with RxJava, and
 * reports results to the view. Each call first checks connectivity and stops early with an error
 * when offline. Otherwise it shows loading, runs the request on the io scheduler, delivers results
 * on the main thread and hides loading when the stream terminates. A response in the success range
 * passes its body to the view; other codes go to ServerErrorUtils, as do thrown errors. Both calls
 * share one subscription field.
 */
package com.dorlario.mysogo.ui.profile.view.verifyPhone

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

class VerifyPhonePresenter(view: VerifyPhoneView) : BasePresenter<VerifyPhoneView>(view) {
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds only the latest request, so a new call overwrites the previous handle.
     */
    private var subscription: Disposable? = null

    fun getOTPAPI(phone: String, countryCode: String) {

        val appPreference = AppPreference.getInstance(App.instance!!)

        // Returns before showLoading, so no hideLoading is needed on this path.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.retrofit.getOTP(phone, countryCode,AppUtil.vcKey, AppUtil.unixTimeStamp().toString(), AppUtil.language, AppUtil.getOsVersion(view.context), AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }


        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.sendOTPResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { throwable -> ServerErrorUtils.showTimeOutError(throwable, view) }


    }

    fun updateProfileAPI(custId : String,merchantId : String,phone : String,countryCode : String) {

        val appPreference = AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.retrofit.updatePhoneAPI(custId, merchantId,phone, countryCode, AppUtil.unixTimeStamp().toString(), AppUtil.vcKey, AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken,AppUtil.language, AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }


        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.updatePhoneResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { throwable -> ServerErrorUtils.showTimeOutError(throwable, view) }


    }

    /**
     * Disposing stops delivery to a destroyed view; only the most recent request is covered.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
