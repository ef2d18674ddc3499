/*
 * Wraps three server calls for the OTP screen, plus a countdown before a new OTP may be requested.
 * Every call goes through send, which checks the network, shows loading, runs the request off the
 * main thread and hands a successful body to the matching view callback, while failures go to
 * ServerErrorUtils. Only the latest request is held in subscription, which onViewDestroyed
 * disposes. startCounter is independent of the calls: it writes the remaining time into the
 * activity's tv_resend_code and gives the timer to the view.
 */
package com.dorlario.mysogo.ui.profile.view.verifyOTP

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import retrofit2.Response

/**
 * Verifies the OTP sent to the member's stored number, asks for a new one, and then saves the
 * number to the profile.
 */
class VerifyOTPPresenter(view: VerifyOTPView) : BasePresenter<VerifyOTPView>(view) {

    /**
     * Each send replaces this, so onViewDestroyed disposes only the most recent request.
     */
    private var subscription: Disposable? = null

    /**
     * The timestamp is taken when send invokes the lambda, which happens only after the internet
     * check has passed.
     */
    fun verifyOTPAPI(custId: String, phone: String, countryCode: String, pin: String) =
        send({ AppUtil.retrofit.verifyOTP(custId, phone, countryCode, pin, AppUtil.VCKey, AppUtil.unixTimeStamp().toString(),
            AppUtil.getLanguage(), AppUtil.getOsVersion(view.context), AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)) }, view::verifyOTPResponse)

    fun getOTPAPI(phone: String, countryCode: String) =
        send({ AppUtil.retrofit.getOTP(phone, countryCode, AppUtil.VCKey, AppUtil.unixTimeStamp().toString(),
            AppUtil.getLanguage(), AppUtil.getOsVersion(view.context), AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)) }, view::sendOTPResponse)

    /**
     * The argument order differs from the other two calls: the timestamp comes before VCKey, and
     * the device layout type fills two argument slots.
     */
    fun updateProfileAPI(custId: String, phone: String, countryCode: String) =
        send({ AppUtil.retrofit.editPhoneAPI(custId, phone, countryCode, AppUtil.unixTimeStamp().toString(), AppUtil.VCKey,
            AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
            AppUtil.applicationToken, AppUtil.getLanguage(), AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)) }, view::updatePhoneResponse)

    /** Offline: the error and no call. Otherwise the call on io, its answer to the view on main. */
    private fun send(call: () -> Observable<Response<CommonResponse>>, answer: (CommonResponse) -> Unit) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        // Loading is shown before the request starts, and doOnTerminate hides it after either
        // success or error, though not when the request is disposed.
        view.showLoading()
        // subscribeOn puts the request on the io scheduler whatever its place in the chain, while
        // observeOn moves doOnTerminate and both callbacks onto the main thread, where the view is
        // touched.
        subscription = call().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) answer(response.body()!!)
                else ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }) { throwable -> ServerErrorUtils.showTimeOutError(throwable, view) }
    }

    /** A two-minute countdown shown in tv_resend_code; the view is told when it starts and ends. */
    fun startCounter(activity: Activity, phoneNumber: String) {
        activity.findViewById<TextView>(R.id.tv_resend_code).visibility = android.view.View.VISIBLE
        // Runs for 2 * 60 * 1000 = 120000 ms and ticks every 1000 ms.
        val timer = object : CountDownTimer(2 * 60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Worked example: with 95000 ms left, minutes are 1 and seconds are 95 % 60 = 35,
                // so the text ends in "01 : 35".
                activity.findViewById<TextView>(R.id.tv_resend_code).text = String.format(Locale.getDefault(),
                    "Didn’t get your OTP? Request a new OTP in\n%02d : %02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60)
            }

            override fun onFinish() {
                // The presenter only makes tv_resend_code visible, so hiding or resetting it after
                // the countdown is left to the view.
                view.onTimerFinished()
            }
        }
        timer.start()
        // The view receives the running timer, so cancelling it is the view's job, and
        // onViewDestroyed here does not touch it.
        view.onTimerStarted(timer)
    }

    override fun onViewDestroyed() {
        // The ?. covers the case where the view is destroyed before any request was sent.
        subscription?.dispose()
    }
}
