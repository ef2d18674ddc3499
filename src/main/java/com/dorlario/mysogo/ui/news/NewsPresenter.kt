/*
 * Fetches news for a view and reports every outcome back through that view. A first page of
 * promotions may come from the offline cache. Otherwise, the code checks connectivity and then
 * calls the remote news endpoint on an IO thread, handling the result on the main thread. In-range
 * responses go to getNewsResponse, while other codes and thrown errors are handed to
 * ServerErrorUtils along with the view. The latest request's Disposable is kept in subscription.
 */
package com.dorlario.mysogo.ui.news

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.offline_caching.GetJsonResponse
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class NewsPresenter(newsView: NewsView) : BasePresenter<NewsView>(newsView) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Each getNews call that reaches the network overwrites this with the new request's
     * Disposable.
     */
    private var subscription: Disposable? = null

    /**
     * start, category and latest go to newsAPI unchanged, and only start 0 with category
     * "promotion" can skip the network.
     */
    fun getNews(
        start: Int,
        category: String,
        latest: String
    ){

        // Serve the cached response when online fetching is not allowed
        val cachedPromotionApi = GetJsonResponse.getPromotionApi()
        // The cached copy (the first page of promotions) is used only when online fetching is
        // disallowed; with fetching allowed, or no cache yet, the request below still runs. Loading was never shown on this path.
        if (start == 0 && category == "promotion" && cachedPromotionApi != null && !OfflineCacheUtils.ifCanFetchOnlineData){
            view.getNewsResponse(cachedPromotionApi)
            view.hideLoading()
            return
        }


        AppPreference.getInstance(App.getInstance()!!)

        // Returning before showLoading means no loading indicator is left on screen when offline.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // doOnTerminate hides loading on success and on error alike, and results are observed on
        // the main thread so the view is touched from the UI thread.
        subscription = AppUtil.getRetrofit()
        .newsAPI(
                AppUtil.getCurrentMall().toString(),
                latest,
                start,
                category,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {view.hideLoading()}
            .subscribe(
                    {response ->
                        if (ServerErrorUtils.isResponseWithInSuccessRange(response)){
                            view.getNewsResponse(response.body()!!)
                            view.hideLoading()
                        }else{
                            // Responses outside the success range pass only their HTTP code here.
                            ServerErrorUtils.showCodeOutOfRangeError(response.code(),view)
                        }
                    },
                    { e ->
                        view.hideLoading()
                        // Every error from the request, not only timeouts, is routed to this call.
                        ServerErrorUtils.showTimeOutError(e,view)
                    }
            )
    }
}
