/*
 * Fetches the member center useful-links list. It first checks connectivity, then calls
 * getUsefulLinks with request metadata from AppUtil and reports the result to MemberCenterView.
 * The request runs on the io scheduler and results are delivered on the Android main thread, so
 * the view callbacks run on the UI thread.
 */
package com.dorlario.mysogo.ui.membercenter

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

class MemberCenterPresenter(memberCenterView: MemberCenterView) : BasePresenter<MemberCenterView>(memberCenterView) {

    @Inject
    lateinit var atriaAPI: SogoAPI
    private var subscription: Disposable? = null

    fun getMemberCenterList() {
        val mApplication = App.getInstance()
        AppPreference.getInstance(mApplication!!)

        // Without connectivity the request is skipped and only the no-internet string is shown.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        subscription = AppUtil.retrofit.getUsefulLinks(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.vCKey,
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.applicationToken,
            AppUtil.language
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { view.showLoading() }
            .doFinally { view.hideLoading() }
            .subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        // When ServerErrorUtils accepts the response code as success, the body is
                        // passed on with !!. Other codes go to showCodeOutOfRangeError, and thrown
                        // errors go to showTimeOutError.
                        view.memberCenterListResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                },
                { throwable ->
                    ServerErrorUtils.showTimeOutError(throwable, view)
                }
            )

    }

    override fun onViewDestroyed() {
        // Hides the loading state and disposes the request so that no response callback reaches
        // the destroyed view.
        view.hideLoading()
        subscription?.dispose()
    }
}
