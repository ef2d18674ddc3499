/*
 * Runs two server calls for its view, each through send, which checks connectivity, shows loading,
 * makes the request on an IO thread and delivers the result on the main thread. Each public method
 * passes send a lambda that builds the request and a view callback for the body. The latest
 * subscription is kept so onViewDestroyed can dispose it.
 */
package com.dorlario.mysogo.ui.transaction.setPassword

import android.app.Activity
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Sets the member's first password (setPass.php), then, for a pending receipt, releases its
 * points (releasePoints.php).
 */
class SetPasswordPresenter(view: SetPasswordView) : BasePresenter<SetPasswordView>(view) {

    /**
     * Null until the first request gets past the connectivity check, then replaced by each later
     * one.
     */
    private var subscription: Disposable? = null

    /** customer_id and merchant_id must already be in AppPreference. */
    fun setPassword(activity: Activity, newPassword: String) {
        // Both ids are read with !!, so a missing one throws before any request is sent.
        val preference = AppPreference.getInstance(activity)
        send({ AppUtil.getRetrofit().setPasswordAPI(preference.getString("customer_id")!!, preference.getString("merchant_id")!!,
            newPassword, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()),
            AppUtil.getDeviceName(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(),
            AppUtil.getLanguage(), AppUtil.getDeviceId(view.getContext()), AppUtil.getDeviceLayoutType(view.getContext())) },
            view::passwordSet)
    }

    fun releasePoints(receiptNo: String) {
        send({ AppUtil.getRetrofit().releasePoints(receiptNo, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
            AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.getLanguage()) },
            view::releasePointsResponse)
    }

    /**
     * The call lambda runs only after the connectivity check passes, so no request is built while
     * offline.
     */
    private fun send(call: () -> Observable<Response<CommonResponse>>, answer: (CommonResponse) -> Unit) {
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // subscribeOn puts the request on IO whatever its place in the chain. doOnTerminate hides
        // loading on both success and error, and codes outside the success range go to
        // showCodeOutOfRangeError.
        subscription = call().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) answer(response.body()!!)
                else ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }) { throwable -> ServerErrorUtils.showTimeOutError(throwable, view) }
    }

    override fun onViewDestroyed() {
        // Null-safe because subscription stays null if no request was ever started.
        subscription?.dispose()
    }
}
