/*
 * Sends the two phone-editing requests, fetching an OTP and saving a new phone number, and reports
 * their results to a PhoneEditView. Each method checks connectivity, shows loading, builds a
 * Retrofit call with device and app metadata, and subscribes with the work on the IO scheduler and
 * the results on the main thread. Responses in the success range go to the view's callbacks, while
 * other codes and errors go through ServerErrorUtils. onViewDestroyed ends outstanding requests.
 */
package com.dorlario.mysogo.ui.profile.edit.phone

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

class PhoneEditPresenter(phoneEditView: PhoneEditView) : BasePresenter<PhoneEditView>(phoneEditView) {

    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * With no connection it shows the error and returns before showLoading, so that path never
     * needs hideLoading.
     */
    fun getOTPAPI(phone: String, countryCode: String) {
        AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // subscribeOn puts the call on the IO pool wherever it sits in the chain, observeOn
        // delivers results on the main thread, and doOnTerminate hides loading after either
        // success or error.
        val observable = AppUtil.getRetrofit().getOTP(phone, countryCode, AppUtil.getVCKey(), AppUtil.unixTimeStamp().toString(), AppUtil.getLanguage(), AppUtil.getOsVersion(view.context), AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        // Every request is also tracked in disposables, so onViewDestroyed disposes all of them.
        subscription = observable.subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) view.sendOTPResponse(response.body()!!)
                    else ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                },
                { e -> ServerErrorUtils.showTimeOutError(e, view) }
        ).also { disposables.add(it) }
    }

    /**
     * Follows the same flow as getOTPAPI, but posts the customer, merchant, phone and country code
     * along with device and token fields; success goes to updatePhoneResponse.
     */
    fun updateProfileAPI(custId: String, merchantId: String, phone: String, countryCode: String) {
        AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.getRetrofit().updatePhoneAPI(
                custId,
                merchantId,
                phone,
                countryCode,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription = observable.subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                        view.updatePhoneResponse(response.body()!!)
                    else
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                },
                { e -> ServerErrorUtils.showTimeOutError(e, view) }
        ).also { disposables.add(it) }
    }

    /**
     * subscription holds only the latest request, so clearing disposables is what reaches every
     * request started by either method.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
        disposables.clear()
    }
}
