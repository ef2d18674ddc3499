/*
 * Fetches one merchant's directory details and hands them to the view. getDirectoryDetail first
 * checks connectivity, then calls directoryDetailAPI with the customer and merchant ids, the mall,
 * a Unix timestamp, device details and the app token. The call runs on the io scheduler and its
 * results arrive on the main thread. A response in the success range goes to
 * view.directoryDetailResponse, any other status code goes to the out-of-range error, and a thrown
 * error goes to the timeout error. The Disposable is kept so onViewDestroyed can drop a request
 * that is still in flight.
 */
package com.dorlario.mysogo.ui.directory.detail

import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.directory.detail.DirectoryDetailResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.ui.base.BaseView
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class DirectoryDetailPresenter(directoryDetailView: DirectoryDetailView) : BasePresenter<DirectoryDetailView>(directoryDetailView) {

    /**
     * Must be injected before getDirectoryDetail runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds only the latest request, so a second call replaces the reference and onViewDestroyed
     * disposes only that one.
     */
    private var subscription: Disposable? = null

    fun getDirectoryDetail(custID: String, merchantId: String) {
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()
            val observable: Observable<Response<DirectoryDetailResponse>> =
                    atriaAPI.directoryDetailAPI(custID, AppUtil.mall, merchantId,
                    AppUtil.unixTimeStamp().toString(), AppUtil.VCKey, AppUtil.getOsVersion(view.context),
                    AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
                            AppUtil.getApplicationToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate { view.hideLoading() }
            // Handle the response and any errors of the request
            subscription = observable.subscribe(
                    { response ->
                        run {
                            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                                view.directoryDetailResponse(response.body()!!)
                            } else {
                                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view as BaseView)
                            }
                        }
                    },
                    { e -> ServerErrorUtils.showTimeOutError(e, view as BaseView) }
            )
        } else {
            // Offline: nothing is sent and no loading is shown, and the view's default
            // showError(Int) resolves the string resource.
            view.showError(com.dorlario.mysogo.R.string.error_no_internet)
        }
    }

    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
