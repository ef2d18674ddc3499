/*
 * Fetches one page of events either from the offline cache or from the network and hands the
 * result to an EventView. getEvent picks the source; a network call shows loading, runs the
 * request on an IO thread, delivers the response or error to the view on the main thread, then
 * hides loading. Each subscription is kept both in subscription and in the inherited disposables,
 * and onViewDestroyed drops them so no callback reaches a destroyed view.
 */
package com.dorlario.mysogo.ui.rsvp

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.event.EventResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.offline_caching.GetJsonResponse
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class EventPresenter(eventView: EventView) : BasePresenter<EventView>(eventView) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds only the most recent request, so an earlier request still running is released only
     * through disposables.
     */
    private var subscription: Disposable? = null


    /**
     * Uses the cached events (first page, not sorted by latest) only when a cache exists and online
     * fetching is disallowed; otherwise it always goes to the network.
     */
    fun getEvent(custId: String, merchantId: String,offset: String, location: String, lat: String,lang: String,start: Int,month: String,latest: String) {
        // Serve the cached events when online fetching is not allowed
        if (start == 0 && latest != "1" && GetJsonResponse.getEventsApi() != null && !OfflineCacheUtils.ifCanFetchOnlineData) {
            view.getEventResponse(GetJsonResponse.getEventsApi()!!)
        } else {
            // Any call that misses the cache branch, such as start = 20 or latest = "1", needs a
            // connection; without one it reports the error and stops before showing loading.
            if (!AppUtil.isInternetAvailable(view.context)) {
                view.showError(R.string.error_no_internet)
                return
            }
            view.showLoading();
            // The request runs on an IO thread, and observeOn moves every callback to the main
            // thread so the view can be touched. doOnTerminate hides loading after either a
            // success or an error.
            val observable: Observable<Response<EventResponse>> =
                      AppUtil.retrofit.eventAPI(
                              AppUtil.currentMall.toString(), custId, merchantId, offset, location,  lat,  lang, start, month, latest,
                              AppUtil.unixTimeStamp().toString(),AppUtil.vCKey,AppUtil.getOsVersion(view.context),AppUtil.getDeviceName(view.context),
                              AppUtil.getDeviceLayoutType(view.context),AppUtil.applicationToken)
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribeOn(Schedulers.io())
                              .doOnTerminate(
                                      { view
                                              .hideLoading() })
            // A response outside the success range is passed to the view as its status code; a
            // thrown error such as a timeout goes to the error handler instead.
            subscription =
                    observable.subscribe(
                                      { response ->
                                          if (ServerErrorUtils.isResponseWithInSuccessRange(
                                                          response)) {
                                              view.getEventResponse(
                                                   response.body()!!)
                                          } else {
                                              ServerErrorUtils.showCodeOutOfRangeError(
                                                      response.code(),
                                                      view)
                                          }
                                      }, { e ->
                              ServerErrorUtils.showTimeOutError(
                                      e,
                                      view)
                          })
            // Adding it to disposables lets onViewDestroyed clear it along with every other
            // request this presenter started.
            subscription?.let { disposables.add(it) }
        }
    }

    override fun onViewDestroyed() {
        // Disposing stops pending callbacks, so the view is not called after it is gone.
        subscription?.dispose()
        disposables.clear()
    }

}
