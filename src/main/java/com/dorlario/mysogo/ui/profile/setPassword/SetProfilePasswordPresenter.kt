/*
 * Sends the new password with the stored customer and merchant ids and device metadata, and
 * reports the outcome to SetProfilePasswordView. The request runs on an io thread, and its
 * response and hideLoading come back on the main thread. Success-range responses hand their body
 * to passwordSet; other codes and errors go to ServerErrorUtils. Only the latest request is held
 * in subscription, which onViewDestroyed disposes.
 */
package com.dorlario.mysogo.ui.profile.setPassword

import android.app.Activity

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

class SetProfilePasswordPresenter(view: SetProfilePasswordView) : BasePresenter<SetProfilePasswordView>(view) {

    @Inject
    lateinit var atriaAPI: SogoAPI
    private var subscription: Disposable? = null

    fun setPassword(activity: Activity, newPassword: String) {
        // The check precedes showLoading, so an offline attempt shows the no-internet error
        // without a spinner.
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        val preference = AppPreference.getInstance(activity)
        val customerId = preference.getString("customer_id")
        val merchantId = preference.getString("merchant_id")
        val observable = AppUtil.getRetrofit().setPasswordAPI(customerId!!,merchantId!!,newPassword, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()),
                AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.getLanguage(), AppUtil.getDeviceId(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext())).observeOn(
               AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate(
                Action { view.hideLoading() })

        // Disposing the previous request first means a repeated tap cancels the earlier call, so
        // only the newest response reaches the view. A disposed chain skips doOnTerminate, which
        // leaves hideLoading to the new request.
        subscription?.dispose()
        subscription = observable.subscribe(Consumer<Response<CommonResponse>> { t ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(t)) {
                view.passwordSet(t.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(t.code(), view)
            }

        },
                Consumer<Throwable> { t ->
                    ServerErrorUtils.showTimeOutError(t, view)
                })
    }

    override fun onViewDestroyed() {
        if (subscription != null) subscription!!.dispose()
    }
}
