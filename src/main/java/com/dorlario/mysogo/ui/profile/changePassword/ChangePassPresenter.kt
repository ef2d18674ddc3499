/*
 * Sends a password change for a ChangePassView and reports the outcome back to it. It first checks
 * connectivity, then shows loading, reads the stored customer and merchant ids, and calls the
 * change-password endpoint on an IO thread with results delivered on the main thread. A
 * success-range response goes to profileUpdatePassword, and anything else is shown as an error.
 * The subscription is held so it can be disposed when the view is destroyed.
 */
package com.dorlario.mysogo.ui.profile.changePassword

import android.app.Activity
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

class ChangePassPresenter(view: ChangePassView) : BasePresenter<ChangePassView>(view) {

    @Inject
    lateinit var atriaAPI: SogoAPI

    private var subscription: Disposable? = null

    fun updatePassword(activity: Activity,newPassword:String, oldPassword: String) {
        // Returns before showLoading when offline, so no loading indicator is left needing to be
        // hidden on this path.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        val preference = AppPreference.getInstance(activity)
        // Both ids must already be stored, because the !! below throws if either is missing.
        val customerId = preference.getString("customer_id")
        val merchantId = preference.getString("merchant_id")

        subscription = AppUtil.getRetrofit()
            .changePasswordAPI(customerId!!,merchantId!!,oldPassword,newPassword,
                AppUtil.unixTimeStamp().toString(),AppUtil.vCKey,
                AppUtil.getOsVersion(view.context),AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken(),
                AppUtil.language,AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                // Runs after success or error, so loading is cleared on both paths.
                view.hideLoading()
            }
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.profileUpdatePassword(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                }

            }, { e ->
                ServerErrorUtils.showTimeOutError(e, view)

            })

    }

    /**
     * Disposing stops late results from reaching a view that is already destroyed.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
    }

}
