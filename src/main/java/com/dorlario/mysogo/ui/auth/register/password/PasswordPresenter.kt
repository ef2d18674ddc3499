/*
 * Sends registration, login, SMS password reset, profile and device token requests for a
 * PasswordView. Each method first checks connectivity and reports a no-internet error without
 * sending anything. Otherwise it shows loading and builds a call whose extra fields, such as the
 * timestamp and device details, come from AppUtil. The call runs on the IO scheduler and reports
 * back on the main thread. A response in the success range passes its body to the matching view
 * callback, while other codes and stream errors go to ServerErrorUtils. Every request's Disposable
 * is tracked so that onViewDestroyed can dispose of it.
 */
package com.dorlario.mysogo.ui.auth.register.password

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

class PasswordPresenter(passwordView: PasswordView) : BasePresenter<PasswordView>(passwordView) {

    /**
     * Each call overwrites this field; every request is also kept in disposables so that
     * onViewDestroyed disposes all started requests.
     */
    private var subscription: Disposable? = null
        set(value) {
            field = value
            // A null result from the ?.-chain is still stored in the field but is not added to
            // disposables.
            value?.let { disposables.add(it) }
        }

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Signs up with the caller's fields plus the VC key, the Unix timestamp as a string, the
     * language and the device details, and passes the result to registerResponse.
     */
    fun registerAPI(fcmToken: String, cardNo:String, migrate: Int, referral: String,
                    promo: Boolean, email:String,  password:String, title: String,  fName:String,
                    lName: String, phone: String,  countryCode: String,  socialType: String, socialToken: String) {

        AppPreference.getInstance(App.getInstance()!!)
        // Returning before showLoading means no loading indicator is left showing when the device
        // is offline.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        // Loading is shown before subscribing, and doOnTerminate hides it again.
        view.showLoading()

        // subscribeOn moves the request onto an IO thread even though it comes after observeOn.
        // observeOn puts the callbacks on the main thread, which they need because they touch the
        // view.
        subscription = AppUtil.getRetrofit().signUpAPI(fcmToken, cardNo, migrate, referral,
            promo, email, password , title,  fName, lName, phone, countryCode, socialType, socialToken,
            AppUtil.getVCKey(), AppUtil.unixTimeStamp().toString(), AppUtil.getLanguage(),
            AppUtil.getOsVersion(view.context), AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate {
                // Runs whether the stream ends in success or in an error, so loading is hidden on
                // both paths. It does not run if the request is disposed first.
                view.hideLoading()
            }
            ?.subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.registerResponse(response.body()!!)
                } else {
                    // A code outside the success range is shown as an error built from that HTTP
                    // status code.
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { error ->
                ServerErrorUtils.showTimeOutError(error, view)
            })
    }

    /**
     * Logs in with the identifiers the caller supplies and passes the result to loginResponse. The
     * timestamp comes before the VC key here, so the argument order must follow the SogoAPI
     * method's own signature.
     */
    fun loginAPI(email: String, phone: String, code: String, nrIc: String, password: String,
                 socialType: String, socialToken: String, merchantId: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit().loginAPI(
            email, phone, code, nrIc, password, socialType, socialToken, merchantId, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getLanguage(), AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate {
                view.hideLoading()
            }
            ?.subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.loginResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { error ->
                ServerErrorUtils.showTimeOutError(error, view)
            })
    }


    /**
     * Sends the customer id, the new password and the application token, and passes the result
     * through loginResponse.
     */
    fun resetPasswordFromSMS(custID: String, new_password: String) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit().changePasswordFromSMS(
            custID, new_password,
            AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getApplicationToken()
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate {
                view.hideLoading()
            }
            ?.subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.loginResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { error ->
                ServerErrorUtils.showTimeOutError(error, view)
            })
    }


    /**
     * Fetches the profile for the given customer and merchant and passes it to profileResponse.
     */
    fun profileAPI(custId:String, merchantId:String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit().profileAPI(custId, merchantId, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken(), AppUtil.getLanguage(), AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate {
                view.hideLoading()
            }
            ?.subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.profileResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { error ->
                ServerErrorUtils.showTimeOutError(error, view)
            })
    }


    /**
     * Registers the push token for the customer with the device identifier from AppUtil.deviceId
     * and passes the result to addDeviceTokenResponse.
     */
    fun addDeviceTokenAPI(token:String, custId:String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit().addDeviceTokenAPI(
            token, custId, AppUtil.deviceId(view.context),
           AppUtil.getDeviceLayoutType(view.context),
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken(),
            AppUtil.getLanguage()
        )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate {
                view.hideLoading()
            }
            ?.subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.addDeviceTokenResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { error ->
                ServerErrorUtils.showTimeOutError(error, view)
            })
    }

    override fun onViewDestroyed() {
        // Disposes every request tracked through the subscription setter, so no callback reaches
        // the destroyed view.
        disposables.clear()
    }
}
