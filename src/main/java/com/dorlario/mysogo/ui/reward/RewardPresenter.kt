/*
 * Loads the reward list and the reward categories for a merchant and hands each parsed response to
 * a RewardView. Both request methods follow the same path: they check connectivity, show loading,
 * build a Retrofit call that carries the request fields plus a timestamp and device and session
 * details, and then subscribe. Responses and errors are delivered on the main thread, and loading
 * is hidden when the stream ends. Each request's Disposable is kept in its own field so that
 * onViewDestroyed can cancel both.
 */
package com.dorlario.mysogo.ui.reward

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

class RewardPresenter(rewardView: RewardView) : BasePresenter<RewardView>(rewardView) {

    @Inject lateinit var atriaAPI: SogoAPI

    /**
     * Holds the most recent reward request; category requests are held separately.
     */
    private var subscription: Disposable? = null

    /**
     * Set only by getRewardCategory and disposed in onViewDestroyed, separately from subscription.
     */
    private var categorySubscription: Disposable? = null

    /**
     * Fetches one page of rewards. With start = 0 and the same filters, this is presumably the
     * first page, but the meaning of start is decided by the server. Without a connection, no
     * request is made and only the no-internet error is shown.
     */
    fun getReward(
        custId: String,
        merchantId: String,
        offset: String,
        location: String,
        lat: String,
        lang: String,
        categoryId: String,
        start: Int
    ) {

        AppPreference.getInstance(App.instance!!)
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()

            // The argument order must match the parameter order of rewardAPI. The timestamp is
            // taken fresh for each call.
            val call = AppUtil.retrofit.rewardAPI(
                AppUtil.getCurrentMall().toString(),
                custId,
                merchantId,
                offset,
                location,
                lat,
                lang,
                categoryId,
                start,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.VCKey,
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.applicationToken,
                AppUtil.language,
            AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context))

            // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
            // lets the callbacks touch the view. doOnTerminate hides loading after both success
            // and error, but not when the request is disposed.
            subscription = call
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate { view.hideLoading() }
                    .subscribe({ response ->
                        if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                            view.getRewardResponse(response.body()!!)
                        } else {
                            ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                        }
                    }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Follows the same connectivity, loading and error path as getReward, but sends only the
     * merchantId and the common device fields.
     */
    fun getRewardCategory(merchantId: String) {

        AppPreference.getInstance(App.instance!!)
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()

            val call = AppUtil.retrofit.rewardCategoryAPI(merchantId, AppUtil.unixTimeStamp().toString(), AppUtil.VCKey,
                    AppUtil.getOsVersion(view.context),
                    AppUtil.getDeviceName(view.context),
                    AppUtil.getDeviceLayoutType(view.context),
                    AppUtil.applicationToken,
                    AppUtil.language,
                    AppUtil.getDeviceId(view.context),
                    AppUtil.getDeviceLayoutType(view.context))

            categorySubscription = call
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate { view.hideLoading() }
                    .subscribe({ response ->
                        if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                            view.getRewardCategoryResponse(response.body()!!)
                        } else {
                            ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                        }
                    }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Disposing stops pending callbacks from reaching a destroyed view. A field is still null if
     * its request was never started.
     */
    override fun onViewDestroyed() {

        if(subscription != null) {
            subscription!!.dispose()
        }
        categorySubscription?.dispose()
    }

}
