/*
 * Runs the phone-number change flow against the server: requesting an OTP, verifying it,
 * submitting the new phone, and a two-minute resend countdown. Each request checks connectivity,
 * shows loading, runs on the IO scheduler and delivers on the main thread. Success-range responses
 * hand their body to the matching view callback, while other codes and errors go through
 * ServerErrorUtils. All three requests share one Disposable field, so each new call overwrites the
 * reference to the previous one.
 */
package com.dorlario.mysogo.ui.profile.edit.otp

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

class OTPEditPresenter(otpView: OTPEditView) : BasePresenter<OTPEditView>(otpView) {

    @Inject
    lateinit var atriaAPI: SogoAPI
    /**
     * Disposable of the most recently started request; stays null until the first request is made.
     */
    private var subscription: Disposable? = null
    /**
     * Disposing here stops a pending request's callbacks from reaching a view that no longer
     * exists.
     */
    override fun onViewDestroyed() {
        if (subscription != null) {
            subscription!!.dispose()
        }
    }

    fun updateProfileAPI(
        custId: String,
        phone: String,
        countryCode: String
    ) {
        val mPref = AppPreference.getInstance(App.getInstance()!!)
        // The offline check returns before showLoading, so the loading indicator only appears when
        // a request is actually sent.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // Arguments are positional, so their order must match the declared editPhoneAPI signature;
        // the timestamp is taken fresh on each call.
        val observable = AppUtil.retrofit.editPhoneAPI(
            custId,
            phone,
            countryCode,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.VCKey,
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.applicationToken,
            AppUtil.getLanguage(),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
        // doOnTerminate sits after observeOn, so hideLoading runs on the main thread for both
        // success and error.
        subscription = observable
            .subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.updatePhoneResponse(response.body()!!)
                    } else {
                        // Any response outside the success range is reported with its HTTP code
                        // rather than its body.
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                }) { throwable ->
                ServerErrorUtils.showTimeOutError(throwable, view)
            }
    }

    fun verifyOTPAPI(
        custId: String,
        phone: String,
        countryCode: String,
        pin: String
    ) {
        val mPref = AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // Sends the entered pin together with the same phone and country code used to request it.
        val observable = AppUtil.retrofit.verifyOTP(
            custId,
            phone,
            countryCode,
            pin,
            AppUtil.VCKey,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getLanguage(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
        subscription = observable
            .subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.verifyOTPResponse(response.body()!!)
                    } else {
                        // Failed verification codes are shown through the same path as the other
                        // two requests.
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                }) { throwable ->
                ServerErrorUtils.showTimeOutError(throwable, view)
            }
    }

    fun getOTPAPI(
        phone: String,
        countryCode: String
    ) {
        val mPref = AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // Unlike the other two requests, requesting an OTP needs no customer id.
        val observable = AppUtil.retrofit.getOTP(
            phone,
            countryCode,
            AppUtil.VCKey,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getLanguage(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
        subscription = observable
            .subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.sendOTPResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)

                    }
                }) { throwable ->
                ServerErrorUtils.showTimeOutError(throwable, view)
            }
    }


    fun startCounter(activity: Activity, phoneNumber: String) {

        // An empty click listener replaces any existing one, so taps on resend do nothing while
        // the countdown runs.
        activity.findViewById<TextView>(R.id.tv_resend).setOnClickListener(View.OnClickListener { })
        activity.findViewById<TextView>(R.id.tv_resend_code).setVisibility(View.VISIBLE)

        // Runs for 2 * 60 * 1000 = 120000 ms, firing onTick about once every 1000 ms.
        val timer = object : CountDownTimer(2 * 60 * 1000, 1000) {


            override fun onTick(millisUntilFinished: Long) {
                try {
                    // For example, 95000 ms left gives 95000 / 60000 = 1 minute and 95 % 60 = 35
                    // seconds, shown as "01 : 35".
                    val text = String.format(
                        Locale.getDefault(),
                        "Didn’t get your OTP? Request a new OTP in\n%02d : %02d or update your phone number.",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    activity.findViewById<TextView>(R.id.tv_resend_code).text = text
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFinish() {
                // The presenter does not restore the resend listener itself; the view decides what
                // happens when the countdown ends.
                view.onTimerFinished()
            }
        }
        timer.start()
        // The presenter keeps no reference to the timer, so after this call only the view holds
        // it.
        view.onTimerStarted(timer)
    }

}
