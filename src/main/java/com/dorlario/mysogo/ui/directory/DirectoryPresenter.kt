/*
 * Fetches mall directory data through the injected SogoAPI and hands each result to the matching
 * DirectoryView callback: by category, by search term, categories for a merchant, and floors. Each
 * public method follows the same path. It stops with an error if offline, shows loading, and
 * builds the request with the mall, a fresh Unix timestamp, key, device details and token from
 * AppUtil. It runs the request on the io scheduler and observes on the main thread. Success-range
 * bodies go to the view; other codes and thrown errors go to ServerErrorUtils.
 */
package com.dorlario.mysogo.ui.directory

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class DirectoryPresenter(directoryView: DirectoryView) : BasePresenter<DirectoryView>(directoryView) {

    /**
     * Holds only the latest request; each call replaces it. Every request is also kept in
     * disposables, which onViewDestroyed clears.
     */
    private var subscription: Disposable? = null

    /**
     * Field-injected and lateinit, so something must inject this presenter before any request
     * method runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI

    fun getDirectory(categoryId: String) {
        // Returns before showLoading, so when offline the view gets only the no-internet message
        // and there is no loading indicator left to hide.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // Arguments are positional and must match the API method's parameter order; here
        // categoryId precedes the mall. subscribeOn moves the upstream call onto io wherever it
        // sits in the chain, even after observeOn. doOnTerminate hides loading on both completion
        // and error.
        val observable = atriaAPI.directoryAPI(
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
                .doOnTerminate { view.hideLoading() }

        // A success-range response hides loading and passes its non-null-asserted body to
        // directoryResponse. Any other HTTP code goes to showCodeOutOfRangeError, and a thrown
        // error goes to showTimeOutError. The Disposable is also added to disposables.
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.hideLoading()
                view.directoryResponse(response.body()!!)
            } else ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }, { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }).also { disposables.add(it) }
    }
    /**
     * Same flow as getDirectory, except the mall precedes the search term in the call and the body
     * goes to searchResponse.
     */
    fun searchDirectory(searchterm: String) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = atriaAPI.directorySearchAPI(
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
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.hideLoading()
                view.searchResponse(response.body()!!)
            } else ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }, { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }).also { disposables.add(it) }
    }
    /**
     * Same flow with merchantId first, but the success branch does not call hideLoading itself; it
     * relies on doOnTerminate.
     */
    fun getDirectoryCategory(merchantId: String) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = atriaAPI.directoryCategoryAPI(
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
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.getDirectoryCategoryResponse(response.body()!!)
            } else ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }, { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }).also { disposables.add(it) }
    }
    /**
     * Floors need no id: only the mall and the shared device and auth parameters are sent.
     */
    fun getDirectoryFloor() {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = atriaAPI.directoryFloorAPI(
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
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.hideLoading()
                view.getDirectoryFloorResponse(response.body()!!)
            } else ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }, { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }).also { disposables.add(it) }
    }
    /**
     * Disposes the latest request, then clears the whole set, so earlier requests still in flight
     * are disposed as well.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
        disposables.clear()
    }

}
