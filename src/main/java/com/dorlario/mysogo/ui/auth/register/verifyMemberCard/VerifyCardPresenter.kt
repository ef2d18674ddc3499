/*
 * Sends the migrated-member lookup through the Retrofit client from AppUtil.getRetrofit and
 * reports the outcome to VerifyCardView: responses in the success range go to
 * getMigratedDataResponse, other response codes and thrown errors go through ServerErrorUtils. The
 * Disposable is kept so onViewDestroyed can cancel the request.
 */
package com.dorlario.mysogo.ui.auth.register.verifyMemberCard

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.migratedUser.MigratedUserDataResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.dorlario.mysogo.data.remote.SogoAPI
import retrofit2.Response
import javax.inject.Inject

class VerifyCardPresenter(view: VerifyCardView) : BasePresenter<VerifyCardView>(view) {

    /**
     * Holds only the latest request; another call replaces it, so only that one is disposed in
     * onViewDestroyed.
     */
    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    fun getMigratedData(
        cardNo: String, idType: Int, nric: String,
        countryCode: String, phone: String
    ) {
        // Without a connection only the no-internet error is shown, and neither the loading
        // indicator nor the request starts.
        if (!AppUtil.isInternetAvailable(view.context)) {

            view.showError(R.string.error_no_internet)
        } else {
            view.showLoading()
            // The request also carries AppUtil.getVCKey() and the current unix timestamp as a
            // string; it runs on the io scheduler, results arrive on the main thread, and
            // doOnTerminate hides loading after both success and error.
            subscription = AppUtil.getRetrofit().getMigratedUserData(AppUtil.getVCKey(),
                AppUtil.unixTimeStamp().toString(), cardNo, idType, nric, countryCode, phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe({ result: Response<MigratedUserDataResponse> ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(result)) {
                        // The body is force-unwrapped, so an in-range response with no body throws
                        // here.
                        view.getMigratedDataResponse(result.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(result.code(), view)
                    }
                }
                ) { throwable: Throwable ->
                    ServerErrorUtils.showTimeOutError(
                        throwable, view
                    )
                }
        }
    }

    override fun onViewDestroyed() {
        if (subscription != null) {
            subscription!!.dispose()
        }
    }
}
