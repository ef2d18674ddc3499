/*
 * Drives the login screen's network calls: checking whether a user is migrated, logging in,
 * registering a push device token and requesting a password reset. Each public method first checks
 * connectivity and then shows a loading state. It then builds a Retrofit call with device and
 * timestamp fields from AppUtil, runs it on the IO scheduler and delivers the result on the main
 * thread. Success bodies go to the matching LoginView callback, and bad codes and thrown errors go
 * to ServerErrorUtils. All calls share one subscription field, which onViewDestroyed disposes.
 */
package com.dorlario.mysogo.ui.auth.login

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

class LoginPresenter(loginView: LoginView) : BasePresenter<LoginView>(loginView) {

    // used to manage the api call from presenter
    private var subscription: Disposable? = null

    /**
     * Disposing stops the pending call, so its doOnTerminate never runs. hideLoading is called
     * here directly so the loading state is cleared anyway.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
        view.hideLoading()
    }

    @Inject lateinit var atriaAPI: SogoAPI

    /**
     * Asks the server whether the account is migrated, sending type "login" and the phone with its
     * country code prefixed; for example, countrycode "60" and phone "123456789" give
     * "60123456789".
     */
    fun checkMigrateUser(email: String,
                         phone: String,
                         countrycode: String) {

        val appPreference = AppPreference.getInstance(App.instance!!)

        // checks internet availability
        if (!AppUtil.isInternetAvailable(view.context)) {

            // Without connectivity the method stops here, before showLoading, so no loading state
            // appears and subscription keeps its previous value.
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        // calling api using retrofit
        val checkMigrateUserResponse =
            AppUtil.retrofit.checkMigratedUser(version = AppUtil.vcKey,
                rightNow = AppUtil.unixTimeStamp().toString(),
                type = "login",
                email = email,
                phone = countrycode + phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        // Replaces the shared subscription without disposing it first, so onViewDestroyed disposes
        // only the latest call.
        subscription = checkMigrateUserResponse.subscribe({
            // A response whose code ServerErrorUtils counts as success passes its body to the
            // view; any other code is handed on as an error.
            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                view.checkMigrateUserResponse(it.body()!!) // on success
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view) // on error
            }

        }, {
            // Network failures and other thrown errors reach this handler; HTTP error codes arrive
            // in the success branch above instead.
            ServerErrorUtils.showTimeOutError(it, view)
        })
    }

    /**
     * Sends credentials or a social type and token, plus device details. Unlike checkMigrateUser,
     * it sends phone and country code as separate fields and fixes language to "en".
     */
    fun loginAPI(
             email: String,
             phone: String,
             code :String,
             nrIc :String,
             password : String,
             socialType: String,
             socialToken: String,
             merchantId: String
            ) {

        // checks internet availability
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {

            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        // calling api using retrofit
        val loginResponse =
            AppUtil.retrofit.loginAPI(email = email,
                phone = phone,
                country = code,
                nric = nrIc,
                password = password,
                socialType = socialType,
                socialToken = socialToken,
                merchantId = merchantId,
                rightNow = AppUtil.unixTimeStamp().toString(),
                version = AppUtil.vcKey,
                osType = AppUtil.getOsVersion(view.context),
                deviceBrand = AppUtil.getDeviceName(view.context),
                deviceModel = AppUtil.getDeviceLayoutType(view.context),
                language = "en",
                deviceid = AppUtil.getDeviceId(view.context),
                deviceType = AppUtil.getDeviceLayoutType(context = view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        // Disposes any earlier call held in subscription first, so a second login call cancels the
        // previous request before the new one is subscribed.
        subscription?.dispose()
        subscription = loginResponse.subscribe({
            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                view.loginResponse(it.body()!!) // on success
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view) // on error
            }

        }, {
            ServerErrorUtils.showTimeOutError(it, view)
        })
    }


    /**
     * Registers the push token for the customer, together with device details and the application
     * token from AppUtil. A success body goes to addDeviceTokenResponse.
     */
    fun addDeviceTokenAPI(
            token: String,
            custId: String
           ) {

        // checks internet availability
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {

            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        // calling api using retrofit
        val addDeviceToken =
            AppUtil.retrofit.addDeviceTokenAPI(
                fcm = token,
                customerID = custId,
                deviceid = AppUtil.deviceId(view.context),
                deviceType = AppUtil.getDeviceLayoutType(view.context),
                rightNow = AppUtil.unixTimeStamp().toString(),
                version = AppUtil.vcKey,
                osType = AppUtil.getOsVersion(view.context),
                deviceBrand = AppUtil.getDeviceName(view.context),
                deviceModel = AppUtil.getDeviceLayoutType(view.context),
                sectoken = AppUtil.getApplicationToken(),
                language = AppUtil.getLanguage()
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription = addDeviceToken.subscribe({
            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                view.addDeviceTokenResponse(it.body()!!) // on success
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view) // on error
            }

        }, {
            ServerErrorUtils.showTimeOutError(it, view)
        })
    }


    /**
     * Requests a password reset. selectionType is "phone" whenever phone is non-empty, even if an
     * email is also given; an empty phone gives "email". A success body goes to
     * profileForgotPassword.
     */
    fun forgotPassword(
            email: String,
            phone: String,
            code: String
           ) {

        // checks internet availability
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {

            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        // calling api using retrofit
        val forgotResponse =
            AppUtil.retrofit.forgotPasswordAPI(
                selectionType = if (phone.length > 0) {"phone"} else {"email"},
                email = email,
                mobileNumber = phone,
                country = code,
                rightNow = AppUtil.unixTimeStamp().toString(),
                version = AppUtil.vcKey,
                osType = AppUtil.getOsVersion(view.context),
                deviceBrand = AppUtil.getDeviceName(view.context),
                deviceModel = AppUtil.getDeviceLayoutType(view.context),
                sectoken = AppUtil.getApplicationToken(),
                language = AppUtil.getLanguage(),
                deviceid = AppUtil.getDeviceId(view.context),
                deviceType = AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        // Handled like the other calls: a success body goes to the view, while other codes and
        // thrown errors go to ServerErrorUtils.
        subscription = forgotResponse.subscribe({
            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                view.profileForgotPassword(it.body()!!) // on success
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view) // on error
            }

        }, {
            ServerErrorUtils.showTimeOutError(it, view)
        })
    }


}
