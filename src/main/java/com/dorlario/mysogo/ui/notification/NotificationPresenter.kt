/*
 * Fetches the inbox for a customer id and passes the parsed response to the view. Connectivity is
 * checked first. The request then runs on the io scheduler and its result is observed on the main
 * thread. The Disposable is kept so onViewDestroyed can cancel a late answer. Non-success codes
 * and stream errors are turned into dialogs through ServerErrorUtils.
 */
package com.dorlario.mysogo.ui.notification

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class NotificationPresenter(notificationView: NotificationView):BasePresenter<NotificationView>(notificationView){

    private var subscription: Disposable? = null

    @Inject
    lateinit var atriaAPI: SogoAPI


    /**
     * Needs a live view context for the connectivity check and the device fields sent with the
     * request.
     */
    fun  getNotifications(custid: String){
        AppPreference.getInstance(App.getInstance()!!)

        if (!AppUtil.isInternetAvailable(view.context)){
            view.showError(R.string.error_no_internet)
        }
        else{
            view.showLoading()
            // doOnTerminate hides the dialog on both success and error, and the subscriber hides
            // it too. hideLoading must therefore tolerate being called more than once.
            val getNotifications: Observable<Response<NotificationResponse>> = AppUtil.getRetrofit().getInbox(
                custid,
                "0",
                "0",
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnTerminate { view.hideLoading() } // always hide your progress dialog here
            // Only success-range codes reach the view. body()!! throws if such a response has no
            // body.
            subscription = getNotifications.subscribe({ notificationsResponse ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(notificationsResponse)) {
                    view.getNotifications(notificationsResponse.body()!!)
                    view.hideLoading()
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(notificationsResponse.code(), view)
                }
            }, { e ->
                view.hideLoading()
                ServerErrorUtils.showTimeOutError(e, view)
            })
        }

    }

    /**
     * Disposing stops a late inbox answer from reaching a destroyed screen.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
