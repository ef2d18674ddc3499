/*
 * Sends the migration password-reset request for one email and routes the outcome back to
 * MigrateSelectionView. forgotPassword checks connectivity, shows loading, runs the Retrofit call
 * on the IO scheduler and delivers the result on the main thread. onViewDestroyed disposes the
 * pending call so no callback reaches a destroyed view.
 */
package com.dorlario.mysogo.ui.auth.migrateUser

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

class MigrateSelectionPresenter internal constructor(view: MigrateSelectionView) : BasePresenter<MigrateSelectionView>(view) {
    @Inject
    lateinit var atriaAPI: SogoAPI
    private var subscription: Disposable? = null

    fun forgotPassword(email: String) {
        AppPreference.getInstance(App.instance!!)
        // With no connection it returns before showLoading, so there is no progress dialog to
        // hide.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val forgotPasswordApi =
            AppUtil.retrofit.migrationResetPasswordAPI(AppUtil.getVCKey(), AppUtil.unixTimeStamp().toString(), "Migration_Reset_Password", email)
        // doOnTerminate hides loading on both completion and error, but not on disposal;
        // onViewDestroyed covers that case.
        val observable = forgotPasswordApi
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate { view.hideLoading() }

        // A response outside the success range goes to showCodeOutOfRangeError with its HTTP code.
        // A thrown error goes to showTimeOutError.
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.profileForgotPassword(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e -> ServerErrorUtils.showTimeOutError(e, view) }
    }

    override fun onViewDestroyed() {
        subscription?.dispose()
        view.hideLoading()
    }

}
