/*
 * Loads a customer's daily reward data and submits their daily check-in, reporting each outcome to
 * a DailyRewardView. Both methods follow the same path: check connectivity, show loading, build a
 * Retrofit observable that runs on the io scheduler and delivers on the main thread, hide loading
 * when it ends, then send a success body to the view or an out-of-range code or a throwable to
 * ServerErrorUtils. Both calls write their Disposable into the one shared subscription field.
 */
package com.dorlario.mysogo.ui.dailyReward

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.dailyReward.DailyRewardResponse
import com.dorlario.mysogo.data.remote.model.daily_check_in.DailyCheckInResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import javax.inject.Inject

class DailyRewardPresenter(view: DailyRewardView) : BasePresenter<DailyRewardView>(view) {

    /**
     * Holds the Disposable of whichever request was subscribed last, because each call assigns it.
     */
    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI


    /**
     * Without a connection, shows the no-internet string resource and sends no request; otherwise
     * sends the customer id, the current unix timestamp as a string, and device and app values
     * taken from AppUtil.
     */
    fun getDailyRewards(custId: String) {
        // The returned instance is not kept; the !! throws if App.instance is null.
        AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
        } else {
            // If there is an internet access
            view.showLoading()

            // The arguments are positional, so their order must match the order of the API
            // method's parameters.
            val observable = AppUtil!!.retrofit.getDailyRewards(
                custId,
                AppUtil!!.unixTimeStamp().toString(),
                AppUtil!!.vCKey,
                AppUtil!!.getOsVersion(view.context),
                AppUtil!!.getDeviceName(view.context),
                AppUtil!!.getDeviceLayoutType(view.context),
                AppUtil!!.applicationToken,
                AppUtil!!.language
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnTerminate { view.hideLoading() }

            // A response counts as success only when its HTTP code is in ServerErrorUtils' success
            // range; the error lambda sends network failures and timeouts to showTimeOutError.
            subscription = observable.subscribe({ response: Response<DailyRewardResponse> ->
                when (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    true -> {
                        // The !! assumes every in-range response carries a body.
                        view.dailyRewardResponse(response.body()!!)
                    }
                    false -> {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                }
            }) { e: Throwable ->
                ServerErrorUtils.showTimeOutError(
                    e, view
                )
            }
        }

    }

    /**
     * Same flow as getDailyRewards, but it calls checkInReward and hands the result to
     * checkInResponse.
     */
    fun checkIn(custId: String) {
        AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
        } else {
            // If there is an internet access
            view.showLoading()

            val observable = AppUtil!!.retrofit.checkInReward(
                custId,
                AppUtil!!.unixTimeStamp().toString(),
                AppUtil!!.vCKey,
                AppUtil!!.getOsVersion(view.context),
                AppUtil!!.getDeviceName(view.context),
                AppUtil!!.getDeviceLayoutType(view.context),
                AppUtil!!.applicationToken,
                AppUtil!!.language
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnTerminate { view.hideLoading() }

            subscription = observable.subscribe({ response: Response<DailyCheckInResponse> ->
                when (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    true -> {
                        // The !! assumes every in-range check-in response carries a body.
                        view.checkInResponse(response.body()!!)
                    }
                    false -> {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                }
            }) { e: Throwable ->
                ServerErrorUtils.showTimeOutError(
                    e, view
                )
            }
        }

    }

}
