/*
 * Loads one event's detail for an EventDetailView and reports the result back to it.
 * getEventDetail checks connectivity, shows loading, then calls the event-detail endpoint on an IO
 * thread with the three ids plus mall, timestamp, device and token values from AppUtil, and
 * results arrive on the main thread. The Disposable is kept so onViewDestroyed can cancel a call
 * still in flight.
 */
package com.dorlario.mysogo.ui.rsvp.detail

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.event.detail.EventDetailResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.Response

class EventDetailPresenter(eventDetailView: EventDetailView) : BasePresenter<EventDetailView>(eventDetailView) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    private var subscription: Disposable? = null

    override fun onViewDestroyed() {
        subscription?.dispose()
    }

    fun getEventDetail(custId: String, merchantId: String, eventId: String) {
        // Offline exits before showLoading, so this path has no loading state to hide.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.retrofit.eventDetailAPI(AppUtil.currentMall.toString(),
            custId, merchantId, eventId,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.VCKey, AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.applicationToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                // doOnTerminate runs after success or error, so loading is hidden on both
                // outcomes, but a disposed call skips it.
                view.hideLoading()
            }
            .subscribe({ response: Response<EventDetailResponse> ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // Only responses in the success range reach the view's handler; other status
                    // codes go to showCodeOutOfRangeError, and thrown errors such as timeouts go
                    // to showTimeOutError.
                    view.eventDetailResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { e: Throwable ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
    }
}
