/*
 * Fetches one news item for the detail view. getNewsDetail first checks connectivity, then shows
 * loading and builds the request from the current mall, the news id, a timestamp and device and
 * app identifiers. The request runs on the io scheduler and delivers its result on the main
 * thread. Responses in the success range go to newsDetailResponse, other codes go to the code
 * error handler, and stream errors go to the time-out handler. The subscription is kept so that
 * onViewDestroyed can dispose of it.
 */
package com.dorlario.mysogo.ui.news.detail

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

class NewsDetailPresenter(newsDetailView: NewsDetailView) : BasePresenter<NewsDetailView>(newsDetailView) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    private var subscription: Disposable? = null

    // retrieve the detail of a single news item
    fun getNewsDetail(newsId: String) {
        val app = App.getInstance()
        val appPreference = AppPreference.getInstance(app!!)
        // Returns before showLoading, so no progress dialog is left open when there is no
        // connection.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.getRetrofit().newsDetailAPI(AppUtil.getCurrentMall().toString(), newsId, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken(), AppUtil.getLanguage(), AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.newsDetailResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e -> ServerErrorUtils.showTimeOutError(e, view) }
    }

    /**
     * Disposing stops callbacks into a destroyed view; subscription is still null if getNewsDetail
     * never ran or returned early.
     */
    override fun onViewDestroyed() {
        if (subscription != null) {
            subscription!!.dispose()
        }
    }
}
