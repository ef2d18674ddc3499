/*
 * Sends change-password and forgot-password requests for a ProfilePasswordView and reports each
 * outcome back to it. Both methods follow the same path. They check connectivity, show loading,
 * build a Retrofit Rx chain with device and app metadata, and subscribe. A success-range response
 * hands its body to the matching view callback. Other codes, and thrown errors, go to
 * ServerErrorUtils. Each new subscription replaces the subscription field and is also added to
 * disposables, and onViewDestroyed releases both.
 */
package com.dorlario.mysogo.ui.profile.password

import android.app.Activity

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class ProfilePasswordPresenter(view: ProfilePasswordView) : BasePresenter<ProfilePasswordView>(view) {

    @Inject
    lateinit var atriaAPI: SogoAPI
    private var subscription: Disposable? = null
    /**
     * Reads the customer and merchant ids stored in AppPreference for the given activity and sends
     * them with the old and new password. If the preference returns null for either id, the !!
     * throws before any request is built.
     */
    fun updatePassword(activity: Activity, newPassword: String, oldPassword: String) {
        // The connectivity check comes before showLoading, so the early return never leaves a
        // loading indicator showing.
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        val preference = AppPreference.getInstance(activity)
        val customerId = preference.getString("customer_id")
        val merchantId = preference.getString("merchant_id")

        // subscribeOn puts the request on an io thread wherever it sits in the chain. observeOn
        // then delivers the response, the error and doOnTerminate's hideLoading on the main
        // thread, so hideLoading runs after both success and failure.
        val observable = AppUtil.getRetrofit().changePasswordAPI(customerId!!, merchantId!!, oldPassword, newPassword, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.getLanguage(), AppUtil.getDeviceId(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext())).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate(
                        Action { view.hideLoading() })
        // A second call replaces this reference; every request is also kept in disposables so
        // onViewDestroyed disposes all of them.
        subscription = observable.subscribe(Consumer<Response<CommonResponse>> { t ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(t)) {
                view.profileUpdatePassword(t.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(t.code(), view)
            }

        },
                Consumer<Throwable> { t ->
                    ServerErrorUtils.showTimeOutError(t, view)
                })
        disposables.add(subscription!!)
    }


    fun forgotPassword(email: String, phone: String, code: String) {
        val context = App.getInstance()
        val prefs = AppPreference.getInstance(context!!)
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val type: String = if (phone.isNotEmpty())
            "phone"
        else
            "email"

        val observable = AppUtil.getRetrofit().forgotPasswordAPI(type, email, phone, code, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.getLanguage(), AppUtil.getDeviceId(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext())).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate(
                        Action { view.hideLoading() })
        subscription = observable.subscribe(Consumer<Response<CommonResponse>> { t ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(t)) {
                view.profileForgotPassword(t.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(t.code(), view)
            }

        },
                Consumer<Throwable> { t ->
                    ServerErrorUtils.showTimeOutError(t, view)
                })
        disposables.add(subscription!!)
    }


    override fun onViewDestroyed() {
        if (subscription != null) subscription!!.dispose()
        disposables.dispose()
    }
}
