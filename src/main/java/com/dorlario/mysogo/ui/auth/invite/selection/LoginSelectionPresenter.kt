/*
 * Sends two network requests for the login selection screen, one to log a user in and one to
 * register a device token, and passes the results to a LoginSelectionView. Each request checks
 * connectivity, shows loading and builds a Retrofit call from the caller's arguments plus device,
 * timestamp and key values from AppUtil. Successes reach a view callback, and failures go to
 * ServerErrorUtils.
 */
package com.dorlario.mysogo.ui.auth.invite.selection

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

class LoginSelectionPresenter(newsView: LoginSelectionView) : BasePresenter<LoginSelectionView>(newsView) {

    @Inject lateinit var atriaAPI: SogoAPI

    /**
     * Holds the Disposable of whichever request started last, because loginAPI and
     * addDeviceTokenAPI both overwrite it.
     */
    private var subscription: Disposable? = null

    fun loginAPI(email:String,phone:String,code:String,nrIc:String,password:String,socialType:String,socialToken:String,merchantId:String){

        AppPreference.getInstance(App.getInstance()!!)

        val isNetworkAvailable = AppUtil.isInternetAvailable(view.context)

        // When offline, the method returns before showLoading, so no request is made and
        // hideLoading is not needed.
        if (!isNetworkAvailable) {
            view.showError(R.string.error_no_internet)
            return
        }else{
            view.showLoading()
        }

        // subscribeOn runs the request on the IO scheduler, while observeOn delivers the response
        // on the main thread, where the view is touched.
        val observableRegisterUserAPI = AppUtil.getRetrofit().loginAPI(
            email, phone, code, nrIc, password, socialType, socialToken, merchantId, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
            "en", AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context)).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnTerminate {
                // doOnTerminate fires on both success and error, so the loading indicator is
                // hidden whatever the outcome.
                view.hideLoading()}

        // A response outside the success range is reported by its status code, and any thrown
        // error goes to showTimeOutError.
        subscription = observableRegisterUserAPI.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.loginResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    fun addDeviceTokenAPI(token:String,custId:String){

        AppPreference.getInstance(App.getInstance()!!)
        val isNetworkAvailable = AppUtil.isInternetAvailable(view.context)

        if (!isNetworkAvailable) {
            view.showError(R.string.error_no_internet)
            return
        }else{
            view.showLoading()
        }

        // This follows the same flow as loginAPI but sends the token and customer id, and the
        // CommonResponse goes to addDeviceTokenResponse.
        val observableRegisterUserAPI = AppUtil.getRetrofit().addDeviceTokenAPI(
            token, custId, AppUtil.deviceId(view.context),
            AppUtil.getDeviceLayoutType(view.context), AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(), AppUtil.getLanguage()).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnTerminate {
                view.hideLoading()}

        subscription = observableRegisterUserAPI.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.addDeviceTokenResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }, { e -> ServerErrorUtils.showTimeOutError(e, view) })

    }
}
