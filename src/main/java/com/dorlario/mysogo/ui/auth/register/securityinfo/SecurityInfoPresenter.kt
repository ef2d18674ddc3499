/*
 * Sends a customer's NRIC/passport update to the server and reports the result through
 * SecurityInfoView. With no connection it only shows the no-internet error and makes no request.
 * Otherwise it shows loading and calls editNricAPI with the id, the number and device and app
 * details. A 2xx response hands its body to the view, while other codes and thrown errors go to
 * ServerErrorUtils. The subscription is kept so onViewDestroyed can dispose it.
 */
package com.dorlario.mysogo.ui.auth.register.securityinfo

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

class SecurityInfoPresenter internal constructor(securityInfoView: SecurityInfoView) : BasePresenter<SecurityInfoView>(securityInfoView) {
    /**
     * Holds only the latest request, because each call replaces the reference.
     */
    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI


    //region Update NRIC/Passport
    fun updateProfileAPI(custId: String, nric: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()
            val observable = AppUtil.getRetrofit().editNricAPI(custId,0, nric, AppUtil.unixTimeStamp().toString(),
                    AppUtil.getVCKey( ), AppUtil.getOsVersion( view.context),
                    AppUtil.getDeviceName( view.context), AppUtil.getDeviceLayoutType( view.context), AppUtil.getApplicationToken( ), AppUtil.getLanguage(),
                    AppUtil.getDeviceId( view.context), AppUtil.getDeviceLayoutType( view.context))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate { view.hideLoading() }
            // doOnTerminate runs on both success and error, so loading is hidden either way before
            // these handlers report the result.
            subscription = observable.subscribe({ response ->
                // Check for the response is in the code range 2xx
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // Assumes every 2xx response has a body.
                    view.updateNricResponse(response.body()!!)
                } else {
                    // Show the error needed to show base on
                    // the response code either in 300,400,500
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }) { e -> ServerErrorUtils.showTimeOutError(e, view) }
        } else {
            view.showError(R.string.error_no_internet)
        }
    }
    //endregion

    override fun onViewDestroyed() {
        // Disposing stops results from reaching a destroyed view. The safe call covers the case
        // where no request was ever made.
        subscription?.dispose()
    }
}
