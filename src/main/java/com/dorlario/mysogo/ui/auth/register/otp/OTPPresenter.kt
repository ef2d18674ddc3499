/*
 * Runs the network calls and the resend countdown behind an OTPView. Each API method first checks
 * connectivity on the view's context and shows loading. It then builds a Retrofit call with device
 * and session parameters from AppUtil, runs it on the io scheduler, and delivers the result on the
 * main thread, hiding loading when the call terminates. Responses in the success range pass their
 * body to one view callback; other status codes and thrown errors go to ServerErrorUtils. Only the
 * latest request's Disposable is held, and onViewDestroyed disposes it.
 */
package com.dorlario.mysogo.ui.auth.register.otp

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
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
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class OTPPresenter(otpView: OTPView) : BasePresenter<OTPView>(otpView) {

    /**
     * Holds only the most recent request's Disposable. Each API method overwrites it, so an
     * earlier in-flight request is no longer reachable from here.
     */
    private var subscription: Disposable? = null

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Sends the new phone and country code for custId through editPhoneAPI and hands a successful
     * body to view.updatePhoneResponse. The no-internet branch returns before showLoading, so
     * loading is never shown without a later hideLoading.
     */
    fun updateProfileAPI(custId: String, phone: String, countryCode: String) {
        val appPreference = AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.getContext()!!)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // Arguments are positional and must follow editPhoneAPI's declared order. The timestamp is
        // the current unix time as a string, and getDeviceLayoutType fills two positions.
        // subscribeOn puts the request on io wherever it sits in the chain, and observeOn moves
        // the callbacks to the main thread so they can touch views. doOnTerminate runs on both
        // success and error.
        val observable = AppUtil.getRetrofit().editPhoneAPI(custId, phone, countryCode, AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()!!), AppUtil.getDeviceName(view.getContext()!!),
                AppUtil.getDeviceLayoutType(view.getContext()!!), AppUtil.getApplicationToken(), AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.getContext()!!), AppUtil.getDeviceLayoutType(view.getContext()!!))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }


        // An HTTP error status still arrives as a normal emission, so the status is checked here.
        // Only transport failures, such as timeouts, reach the error lambda.
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                view.updatePhoneResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)

        }
    }

    /**
     * Submits the entered pin with the customer, phone and country code, and routes success to
     * verifyOTPResponse. Unlike editPhoneAPI, the vc key comes before the timestamp here,
     * following this endpoint's parameter order.
     */
    fun verifyOTPAPI(custId: String, phone: String, countryCode: String, pin: String) {
        val appPreference = AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.getContext()!!)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit().verifyOTP(custId, phone, countryCode, pin, AppUtil.getVCKey(),
                AppUtil.unixTimeStamp().toString(), AppUtil.getLanguage(), AppUtil.getOsVersion(view.getContext()!!),
                AppUtil.getDeviceId(view.getContext()!!), AppUtil.getDeviceLayoutType(view.getContext()!!))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }


        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                view.verifyOTPResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)

        }
    }


    /**
     * Asks the server to send an OTP to the phone; no customer id is involved. Success goes to
     * sendOTPResponse, the same callback that forgotPassword uses.
     */
    fun getOTPAPI(phone: String, countryCode: String) {
        val appPreference = AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.getContext()!!)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit().getOTP(phone, countryCode, AppUtil.getVCKey(),
                AppUtil.unixTimeStamp().toString(), AppUtil.getLanguage(), AppUtil.getOsVersion(view.getContext()!!),
                AppUtil.getDeviceId(view.getContext()!!), AppUtil.getDeviceLayoutType(view.getContext()!!))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }


        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                view.sendOTPResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)

        }
    }


    /**
     * Sends email, phone, country code and pin together for the SMS reset flow. Success goes to
     * onResetBySMSResponse.
     */
    fun getResetPasswordOTPAPI(email: String, phone: String, countryCode: String, otp_pin: String) {

        if (!AppUtil.isInternetAvailable(view.getContext()!!)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit().smsResetOTP(email, phone, countryCode, otp_pin, AppUtil.getVCKey(),
                AppUtil.unixTimeStamp().toString(), AppUtil.getLanguage(), AppUtil.getOsVersion(view.getContext()!!),
                AppUtil.getDeviceId(view.getContext()!!), AppUtil.getDeviceLayoutType(view.getContext()!!))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }


        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                view.onResetBySMSResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Replaces the resend label's click listener with an empty one, so taps do nothing while
     * counting; nothing in this method restores it. isEmail only chooses whether the message says
     * phone number or email.
     */
    fun startCounter(activity: Activity, phoneNumber: String, isEmail: Boolean=false) {
        val btn = activity.findViewById<TextView>(R.id.tv_resend)
        btn.setOnClickListener { }

        val cResend = activity.findViewById<TextView>(R.id.tv_resend_code)
        cResend!!.visibility = View.VISIBLE

        // Captured by the timer object and reassigned on each tick.
        var text = ""
        // Two-minute countdown shown in the resend label, ticking every second
        val timer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    // Worked example: at 95000 ms, toMinutes gives 1 and toSeconds gives 95 % 60 =
                    // 35, so the label reads "01 : 35". Within a 120000 ms span the minutes % 60
                    // never changes the value. Locale.getDefault decides how the digits are
                    // formatted.
                    text = if (!isEmail) java.lang.String.format(
                            Locale.getDefault(),
                            "Didn\u2019t get your OTP? Request a new OTP in\n%02d : %02d or update your phone number.",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    ) else java.lang.String.format(
                            Locale.getDefault(),
                            "Didn\u2019t get your OTP? Request a new OTP in\n%02d : %02d or update your email.",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    // The view is looked up again on every tick. If it is gone, the resulting
                    // exception is caught and printed, and ticking continues.
                    val resendCode = activity.findViewById<TextView>(R.id.tv_resend_code)
                    resendCode.text = text
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Only notifies the view; the label keeps its last countdown text.
            override fun onFinish() {
                view.onTimerFinished()
            }
        }
        timer.start()
        // The view gets the timer so it can cancel it. The presenter keeps no reference, and
        // onViewDestroyed does not stop it.
        view.onTimerStarted(timer)
    }

    /**
     * The first argument is "phone" when phone is non-empty, otherwise "email"; for example, phone
     * "" with an email yields "email". Success reuses sendOTPResponse, the same as getOTPAPI.
     */
    fun forgotPassword(email: String, phone: String, code: String) {
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.getContext()!!)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.getRetrofit().forgotPasswordAPI(
                if (phone.length > 0) "phone" else "email",
                email,
                phone,
                code,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.getContext()!!),
                AppUtil.getDeviceName(view.getContext()!!),
                AppUtil.getDeviceLayoutType(view.getContext()!!),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.getContext()!!),
                AppUtil.getDeviceLayoutType(view.getContext()!!))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                view.sendOTPResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Disposes only the last stored request. Disposal does not trigger doOnTerminate, so
     * hideLoading is not called for a cancelled request.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
    }


}
