/*
 * Drives the settings screen's three server calls: changing the password, loading settings and
 * saving them. Each call reads the customer id from AppPreference and builds a request from device
 * and app details supplied by AppUtil. The request runs on the io scheduler and its result comes
 * back on the main thread. A response in the success range goes to the matching SettingsView
 * callback, while an out-of-range code or an error goes to ServerErrorUtils. The loading indicator
 * is hidden when the stream ends, and onViewDestroyed cancels requests that are still pending.
 */
package com.dorlario.mysogo.ui.settings

import android.app.Activity
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SettingsPresenter(aboutUsView: SettingsView) : BasePresenter<SettingsView>(aboutUsView) {
    @Inject
    lateinit var atriaAPI: SogoAPI
    /**
     * Holds only the latest request. Each call replaces it, so every request is also kept in
     * disposables, which onViewDestroyed clears.
     */
    private var subscription: Disposable? = null
    /**
     * Set by getSettings and updateSettings from the "customer_id" preference; updatePassword uses
     * a local of the same name and leaves this field unchanged.
     */
    private var custId = ""

    /**
     * Loading is hidden here directly because a disposed stream never terminates, so its
     * doOnTerminate will not run; disposing then stops any late callback from reaching the
     * destroyed view.
     */
    override fun onViewDestroyed() {
        view.hideLoading()
        if (subscription != null) subscription!!.dispose()
        disposables.clear()
    }

    /**
     * Both "customer_id" and "merchant_id" must already be stored; if either is missing, its !!
     * throws NullPointerException before any request is made.
     */
    fun updatePassword(activity: Activity, newPassword: String, oldPassword: String) {
        val pref = AppPreference.getInstance(activity)
        val custId = pref.getString("customer_id")
        val mId = pref.getString("merchant_id")
        // subscribeOn moves the network call to the io thread wherever it sits in the chain, while
        // observeOn makes the success, error and doOnTerminate handlers run on the main thread,
        // where the view can be touched.
        subscription = AppUtil.getRetrofit().changePasswordAPI(
            custId!!,
            mId!!,
            oldPassword,
            newPassword,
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
            .doOnTerminate { view.hideLoading() }
            .subscribe(
                { response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        view.profileUpdatePassword(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                    }
                },
                { e -> ServerErrorUtils.showTimeOutError(e, view) }
            )
        disposables.add(subscription!!)
    }


    /**
     * The result is handed to the view's getSettings callback, which receives data rather than
     * loading it.
     */
    fun getSettings(activity: Activity) {
        val pref = AppPreference.getInstance(activity)
        custId = pref.getString("customer_id")!!
        subscription =
            AppUtil.getRetrofit().getSettingsAPI(
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                custId,
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe(
                    { response ->
                        if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                            view.getSettings(response.body()!!)
                        } else {
                            ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                        }
                    },
                    { e -> ServerErrorUtils.showTimeOutError(e, view) }
                )
        disposables.add(subscription!!)
    }

    fun updateSettings(
        activity: Activity,
        setting: String,
        notifications: Boolean,
        nearby: Boolean,
        generali: Boolean
    ) {
        val pref = AppPreference.getInstance(activity)
        custId = pref.getString("customer_id")!!
        // The flags travel as the strings "1" and "0"; for example, notifications=true and
        // nearby=false give pEnabled "1" and sEnabled "0".
        val generalized = if (generali) {
            "1"
        } else {
            "0"
        }
        val pEnabled = if (notifications) "1" else "0"
        val sEnabled = if (nearby) "1" else "0"
        subscription =
            AppUtil.getRetrofit().updateSettingsAPI(
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                custId,
                setting,
                generalized,
                pEnabled,
                sEnabled,
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe(
                    { response ->
                        if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                            view.settingsUpdate(response.body()!!)
                        } else {
                            ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
                        }
                    },
                    { e -> ServerErrorUtils.showTimeOutError(e, view) }
                )
        disposables.add(subscription!!)

    }

    /**
     * Reads back the "1"/"0" flag encoding: null and "0" give false, and any other value, such as
     * "1", gives true.
     */
    fun isSet(value: String?): Boolean {
        return when (value) {
            null -> false
            "0" -> false
            else -> true

        }
    }
}
