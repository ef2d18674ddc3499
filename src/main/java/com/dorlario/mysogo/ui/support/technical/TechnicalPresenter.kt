/*
 * Sends a technical support request to the server and passes the outcome to a TechnicalView.
 * supportAPI checks connectivity, shows loading, then builds the request from the form fields plus
 * device and app metadata from AppUtil. It runs the call on an IO thread and delivers the result
 * on the main thread. The Disposable is kept in subscription so that onViewDestroyed can cancel a
 * request still in flight.
 */
package com.dorlario.mysogo.ui.support.technical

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

class TechnicalPresenter(technicalView: TechnicalView) : BasePresenter<TechnicalView>(technicalView) {

    @Inject lateinit var atriaAPI: SogoAPI
    /**
     * Holds only the most recent request's Disposable; a later supportAPI call overwrites it, so
     * only that latest request is disposed when the view is destroyed.
     */
    private var subscription: Disposable? = null

    override fun onViewDestroyed() {
        // Stays null until supportAPI has subscribed once; disposing stops results from reaching a
        // destroyed view.
        if (subscription != null) subscription!!.dispose()
    }

    fun supportAPI(name: String, phone: String, email:String, subject: String, issueType: String, description: String, image: String) {
        val appPreference = AppPreference.getInstance(App.instance!!)
        // With no network only the error string is shown; the loading indicator is never shown and
        // no request is made.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
        } else {
            view.showLoading()
            // After the seven form values come the current unix timestamp as text and further
            // metadata taken from AppUtil and the view's context.
            val observable = AppUtil.getRetrofit().supportAPI(name, phone, email, subject, issueType, description,
                    image,
                    AppUtil.unixTimeStamp().toString(),
                    AppUtil.getVCKey(),
                    AppUtil.getOsVersion(view.context),
                    AppUtil.getDeviceName(view.context),
                    AppUtil.getDeviceLayoutType(view.context),
                    AppUtil.getApplicationToken(),
                    AppUtil.getLanguage(), AppUtil.getDeviceId(view.context),
                        AppUtil.getDeviceLayoutType(view.context)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnTerminate { view.hideLoading() }
            // Because of doOnTerminate, hideLoading runs on both success and failure, so the
            // indicator is cleared whichever callback fires.
            subscription = observable.subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.supportResponse(response.body()!!)
                } else {
                    // Codes outside the success range are handed to ServerErrorUtils together with
                    // the view so it can show the matching error.
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }) { e -> ServerErrorUtils.showTimeOutError(e, view) }

        }
    }
}
