/*
 * Loads referral data for a customer and hands it to the view. The request runs on an io thread
 * and results arrive on the main thread, with loading shown while it runs. The subscription is
 * kept so it can be disposed when the view goes away.
 */
package com.dorlario.mysogo.ui.invite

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

class InviteFriendsPresenter(view: InviteFriendsView) : BasePresenter<InviteFriendsView>(view) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    private var subscription: Disposable? = null

    fun getReferralData(custId: String) {

        AppPreference.getInstance(App.getInstance()!!)

        // With no connection no request is made, and the view shows the no-internet string
        // instead.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        val call = AppUtil.retrofit.getReferData(AppUtil.VCKey,AppUtil.unixTimeStamp().toString(),custId)
        val responseCall = call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
         // doFinally hides the loading after success, error or disposal alike.
         val progressCall = responseCall.doOnSubscribe {  view.showLoading() }.doFinally(({ view.hideLoading()}))

        subscription = progressCall.subscribe(
                {  response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        // Responses outside the success range are not passed to referDataResponse;
                        // their status code goes to the error helper instead.
                        view.referDataResponse(response.body()!!)
                    } else {

                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view);
                    }
                },
                {  e ->  ServerErrorUtils.showTimeOutError(e,view) }
        )
    }

    override fun onViewDestroyed() {
        view.hideLoading()
        if (subscription != null) {
            subscription!!.dispose()
        }
    }

}
