/*
 * Runs the server calls for one account-info screen and reports each result back to an
 * AccountInfoView. Each public method first checks connectivity, then shows loading and builds one
 * request through AppUtil.getRetrofit(). That request carries the client key, a fresh Unix
 * timestamp and device details, and its parsed body goes to a matching view callback. Requests run
 * on the IO scheduler and report on the main thread, where in-range responses reach the view and
 * other codes or stream errors go to ServerErrorUtils. Each started request passes through the
 * subscription setter so onViewDestroyed can cancel it, and the methods do not wait on one
 * another.
 */
package com.dorlario.mysogo.ui.auth.register.accountinfo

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

/**
 * Reads view.context for the connectivity check and the device fields, so the methods below rely
 * on the view being attached when they are called.
 */
class AccountInfoPresenter(accountInfoView: AccountInfoView) : BasePresenter<AccountInfoView>(accountInfoView) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds the most recently started request. Each assigned request is also kept in disposables,
     * so onViewDestroyed disposes every pending one.
     */
    private var subscription: Disposable? = null
        set(value) {
            field = value
            // Adding the new request does not dispose the previous one, so two quick calls leave
            // both running and both results reach the view.
            value?.let { disposables.add(it) }
        }

    /**
     * Sends phone and country code as two separate arguments, unlike checkMigrateUser, which joins
     * them into one string.
     */
    fun getOTPAPI(phone: String, countryCode: String) {
        val appPreference = AppPreference.getInstance(App.instance!!)
        // With no connection the method returns before showLoading, so no loading appears, no
        // request starts and subscription keeps its previous value.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        // subscribeOn sets the thread for the network call wherever it sits in the chain, while
        // observeOn moves everything below it to the main thread, so the view is only touched from
        // there.
        subscription = AppUtil.getRetrofit().getOTP(
            phone,
            countryCode,
            AppUtil.getVCKey(),
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getLanguage(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // body() is asserted non-null, so an in-range response without a body throws
                    // here instead of reaching sendOTPResponse.
                    view.sendOTPResponse(response.body()!!)
                } else {
                    // Only the status code is passed on; the response body is not read in this
                    // branch.
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    // Errors raised by the stream, such as a failure before any response arrives,
                    // end here rather than in the out-of-range branch, and hideLoading still runs
                    // through doOnTerminate.
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Sends only the client key, the timestamp and the code as given, with no device or language
     * fields; any trimming or case handling of the code is left to the caller.
     */
    fun checkReferCode(Code:String){
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        subscription= AppUtil.getRetrofit().checkReferralCode(
            AppUtil.getVCKey(),
            AppUtil.unixTimeStamp().toString(),
            Code
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({response->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // The parsed body goes straight to checkReferCodeResponse, and what it means
                    // is decided by the view.
                    view.checkReferCodeResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })

    }

    /**
     * Forwards all twelve caller values unchanged, alongside two fixed values placed between
     * fcmToken and referral and the shared key, timestamp and device fields.
     */
    fun registerAPI(fcmToken: String,referral:String,promo: Boolean,email: String, password: String,title:String, fName: String, lName: String, phone: String, countryCode: String,
                    socialType:String,socialToken:String ) {
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // Arguments are positional, so the order here must match the parameters of
        // SogoAPI.signUpAPI, and the second and third arguments are the same on every call.
        subscription = AppUtil.getRetrofit().signUpAPI(
            fcmToken,
            "",
            0,
            referral,
            promo,
            email,
            password,
            title,
            fName,
            lName,
            phone,
            countryCode,
            socialType,
            socialToken,
            AppUtil.getVCKey(),
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getLanguage(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.registerResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Takes eight caller values and sends each of them, so fields the caller does not need still
     * go out as whatever strings it passes.
     */
    fun loginAPI(
        email: String,
        phone: String,
        code: String,
        nrIc: String,
        password: String,
        socialType: String,
        socialToken: String,
        merchantId: String
    ) {
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // Unlike getOTP and checkReferCode, this call puts the timestamp before the key and adds
        // the device name, so copying argument lists between methods without checking the SogoAPI
        // signature puts values into the wrong parameters.
        subscription = AppUtil.getRetrofit().loginAPI(
            email, phone,code,nrIc,password, socialType,
            socialToken,merchantId, AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getLanguage(),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.loginResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Besides the key and timestamp, sends the application token from AppUtil, which getOTPAPI,
     * checkReferCode, registerAPI and loginAPI do not include.
     */
    fun profileAPI(custId:String,merchantId:String){
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        subscription= AppUtil.getRetrofit().profileAPI(
            custId,
            merchantId,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken(),
            AppUtil.getLanguage(),
            AppUtil.getDeviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.profileResponse(response.body()!!)

                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }
    /**
     * Passes token and custId first, then the device and client fields in the order
     * SogoAPI.addDeviceTokenAPI declares them.
     */
    fun addDeviceTokenAPI(token :String, custId:String){
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription= AppUtil.getRetrofit().addDeviceTokenAPI(
            token,
            custId,
            AppUtil.deviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken(),
            AppUtil.getLanguage())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                   view.addDeviceTokenResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Joins countrycode and phone with no separator, so countrycode "60" and phone "123456789" are
     * sent as "60123456789", and any spaces or symbols in either value end up inside the joined
     * number; the third argument is always "register".
     */
    fun checkMigrateUser(email: String, phone: String, countrycode: String) {
        val appPreference = AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = AppUtil.getRetrofit().checkMigratedUser(
            AppUtil.getVCKey(),
            AppUtil.unixTimeStamp().toString(),
            "register",
            email,
            countrycode+phone
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.checkMigrateUserResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })

    }

    fun checkEmail(email: String){
        val appPreference = AppPreference.getInstance(App.instance!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = AppUtil.getRetrofit().checkEmail(
            email,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken(),
            AppUtil.getLanguage()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.checkEmailResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Takes no input, and unlike getPointDetails it sends no language field.
     */
    fun getTitleList(){
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = AppUtil.getRetrofit().getHonorificList(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.getTitleResponse(response.body()!!)
                }else{
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(),view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Uses the same request fields as getTitleList plus AppUtil.getLanguage(), and passes the
     * result whole to pointDetailResponse.
     */
    fun getPointDetails() {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = AppUtil.getRetrofit().getPointDetails(
             AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken(),
            AppUtil.getLanguage()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.pointDetailResponse(response.body()!!)
                }else{
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(),view)
                }
            },{
                    error ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * clear() disposes every pending request and stops delivery of its result to a destroyed view.
     * doOnTerminate does not run on disposal, so hideLoading is not called in that case.
     */
    override fun onViewDestroyed() {
        disposables.clear()
    }
}
