/*
 * Sends the jewel box and jewel category requests through the Retrofit service from AppUtil,
 * running them on the io scheduler and handling results on the main thread. Each request first
 * checks the network, shows loading, and hides it again when the stream terminates. Bodies with a
 * success-range code go to the matching view callback; other codes and stream errors go to
 * ServerErrorUtils. Every subscription joins disposables, and onViewDestroyed cancels them.
 */
package com.dorlario.mysogo.ui.jewelbox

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

class JewelBoxPresenter(jewelBoxView: JewelBoxView) : BasePresenter<JewelBoxView>(jewelBoxView) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds only the most recent request; every request is also added to disposables.
     */
    private var subscription: Disposable? = null

    /**
     * Fetches one category's boxes; the fragment passes an empty category for its unfiltered
     * reload.
     */
    fun getJewelBox(custId: String,merchantId: String,category: String) {
        val appPreferences = AppPreference.getInstance(App.getInstance()!!)
        // With no network the error is reported at once and nothing is sent, so loading is never
        // shown.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // Besides the ids, each call carries the current Unix timestamp and device and app details
        // from AppUtil.
        val observable = AppUtil.getRetrofit().jewelBoxAPI(
            custId,
            merchantId,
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
            .doOnTerminate {
                // Runs after both success and error, so the progress dialog closes either way.
                view.hideLoading()
            }

        subscription = observable
            .subscribe({ response ->
                view.hideLoading()
                // Only codes in the success range pass the body on; any other code goes to
                // showCodeOutOfRangeError.
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.jewelBoxResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
        disposables.add(subscription!!)
    }


    /**
     * Follows the same flow as getJewelBox, for the category list, and sends fewer device fields.
     */
    fun getJewelCategory() {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val observable = AppUtil.getRetrofit().getJewelCategory(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideLoading()
            }

        subscription = observable
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.jewelCategoryResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
        disposables.add(subscription!!)
    }



    /**
     * Disposes every request started by this presenter.
     */
    override fun onViewDestroyed() {
        // Disposes the latest request and clears every collected one; the fragment calls this in
        // onPause and onDestroy.
        subscription?.dispose()
        disposables.clear()
    }
}
