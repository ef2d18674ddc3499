/*
 * Sends a general support query to the server and reports the outcome to a SupportView. supportAPI
 * checks connectivity, shows loading and builds a Retrofit call from the form fields plus device
 * and app metadata. The call runs on the IO scheduler and delivers results on the main thread, and
 * doOnTerminate hides loading after either success or error. The Disposable is kept in
 * subscription so that onViewDestroyed can cancel a request still in flight.
 */
package com.dorlario.mysogo.ui.support.general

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

class SupportPresenter(supportView: SupportView) : BasePresenter<SupportView>(supportView) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    private var subscription: Disposable? = null

    fun supportAPI(name: String, phone: String, email: String, subject: String, description: String, image: String) {
        val sharedPreference: AppPreference = AppPreference.getInstance(App.getInstance()!!)
        // Without network the view gets the no-internet message, and no request or loading
        // indicator is started.
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        // The category argument is fixed to "General Query", and the timestamp is sent as the
        // string form of AppUtil.unixTimeStamp().
        subscription = AppUtil.getRetrofit()
                .supportAPI(name,
                        phone,
                        email,
                        subject,
                        "General Query",
                        description,
                        image,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(),
                        AppUtil.getOsVersion(view.getContext()),
                        AppUtil.getDeviceName(view.getContext()),
                        AppUtil.getDeviceLayoutType(view.getContext()),
                        AppUtil.getApplicationToken(),
                        AppUtil.getLanguage(),
                        AppUtil.getDeviceId(view.getContext()),
                        AppUtil.getDeviceLayoutType(view.getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        // Only success-range responses reach supportResponse; any other HTTP code
                        // is passed to ServerErrorUtils for display.
                        view.supportResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                }, { error ->
                    ServerErrorUtils.showTimeOutError(error, view)
                })

    }

    /**
     * A later supportAPI call overwrites subscription, so only the most recent request is disposed
     * here.
     */
    override fun onViewDestroyed() {
        if (subscription != null) {
            subscription!!.dispose()
        }
    }
}
