/*
 * Fetches mall facility data through the injected SogoAPI and hands each result to a FacilityView:
 * a directory by category, search results, categories for a merchant, and floors. Every public
 * method follows the same path. It checks connectivity and shows loading, then builds a request
 * from the mall id, current timestamp, key, device details and token. The request runs on the IO
 * scheduler and its outcome arrives on the main thread. Successful responses go to a view
 * callback, while other status codes and thrown errors go to ServerErrorUtils. The latest
 * request's disposable is kept so onViewDestroyed can cancel it.
 */
package com.dorlario.mysogo.ui.facility

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.facility.FacilityResponse
import com.dorlario.mysogo.data.remote.model.facility.category.FacilityCategoryResponse
import com.dorlario.mysogo.data.remote.model.facility.floor.FacilityFloorResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.ui.base.BaseView
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FacilityPresenter(view: FacilityView) : BasePresenter<FacilityView>(view) {
    /**
     * Every request method reassigns this, so it holds the disposable of the most recently started
     * call; onViewDestroyed disposes it.
     */
    private var subscription: Disposable? = null
    /**
     * Must be injected before any request method runs, since reading a lateinit property earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * categoryId is passed unchanged as the first API argument, ahead of the mall id; the body
     * arrives in directoryResponse.
     */
    fun getDirectory(categoryId: String) {
        // Without connectivity no request is made and no loading indicator is shown; only the
        // no-internet message appears.
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()

            // The timestamp is read when the call is built, so each request carries its own value
            // as a string.
            subscription = atriaAPI.facilityAPI(
                categoryId,
                AppUtil.mall,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.vCKey,
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.applicationToken
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    // doOnTerminate fires on either completion or error, so the indicator is
                    // cleared on both paths, including when the error consumer runs.
                    view.hideLoading()
                }
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.hideLoading()
                        view.directoryResponse(response.body()!!)
                    } else {
                        // For a status outside the success range the body is not read; only the
                        // code and the view go to ServerErrorUtils.
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                },
                    { e ->
                        ServerErrorUtils.showTimeOutError(e, view)
                    })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Here the mall id comes first and searchterm second, the reverse of getDirectory's order;
     * results go to searchResponse.
     */
    fun searchDirectory(searchterm: String) {
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()

            subscription = atriaAPI.facilitySearchAPI(
                AppUtil.mall,
                searchterm,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.vCKey,
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.applicationToken
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    view.hideLoading()
                }
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.hideLoading()
                        view.searchResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                },
                    { e ->
                        ServerErrorUtils.showTimeOutError(e, view)
                    })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Categories for merchantId are delivered to getDirectoryCategoryResponse; in this method the
     * loading indicator is hidden only by doOnTerminate.
     */
    fun getDirectoryCategory(merchantId: String) {
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()

            subscription = atriaAPI.facilityCategoryAPI(
                merchantId,
                AppUtil.mall,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.vCKey,
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.applicationToken
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    view.hideLoading()
                }
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.getDirectoryCategoryResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                },
                    { e ->
                        ServerErrorUtils.showTimeOutError(e, view)
                    })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Takes no argument beyond the shared mall, device and token fields; floors are delivered to
     * getDirectoryFloorResponse.
     */
    fun getDirectoryFloor() {
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()

            subscription = atriaAPI.facilityFloorAPI(
                AppUtil.mall,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.vCKey,
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.applicationToken
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    view.hideLoading()
                }
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.hideLoading()
                        view.getDirectoryFloorResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                },
                    { e ->
                        ServerErrorUtils.showTimeOutError(e, view)
                    })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Disposing stops pending callbacks from reaching a view that is gone; when no request was
     * ever started the field is null and the call is skipped.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
