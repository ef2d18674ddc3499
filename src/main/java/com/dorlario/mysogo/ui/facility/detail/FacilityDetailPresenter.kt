/*
 * Loads one facility's details for FacilityDetailView through SogoAPI using RxJava.
 * getDirectoryDetail checks connectivity, shows loading, runs the request on an io thread and
 * delivers results on the main thread. It sends success, out-of-range HTTP codes and failures to
 * the view. The kept Disposable is disposed in onViewDestroyed, which stops callbacks reaching a
 * destroyed view.
 */
package com.dorlario.mysogo.ui.facility.detail

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FacilityDetailPresenter(view: FacilityDetailView) : BasePresenter<FacilityDetailView>(view) {

    /**
     * Must be injected before getDirectoryDetail runs, or the lateinit access throws.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI


    private var subscription: Disposable? = null


    fun getDirectoryDetail(merchantId:String) {
        // With no connection the view gets the no-internet message, and no loading dialog is
        // shown.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = atriaAPI.facilityDetailAPI(AppUtil.getMall(),merchantId,AppUtil.unixTimeStamp().toString(),AppUtil.getVCKey(),AppUtil.getOsVersion(view.context),AppUtil.getDeviceName(view.context),AppUtil.getDeviceLayoutType(view.context),AppUtil.getApplicationToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }
            .subscribe({ response ->
                run {
                    // The body goes to the view only for codes in the success range. Any other
                    // code goes to showCodeOutOfRangeError.
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response))
                        view.directoryDetailResponse(response.body()!!)
                    else
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }
            }, { e ->
                ServerErrorUtils.showTimeOutError(e, view)
            })
    }


    override fun onViewDestroyed() {
        subscription?.dispose()

    }


}
