/*
 * Drives the private inbox screen: each public method checks connectivity, shows a loading
 * indicator, sends one request on an IO thread and hands the parsed body back to the view on the
 * main thread. getNotifications fetches the list and turns failures into server or timeout errors.
 * Archive, unarchive and read all call the inboxAction endpoint and differ only in their flag
 * arguments. For those three, a status containing the token phrase, or any thrown error, goes to
 * AppUtil.refreshToken, whose listener either reruns the same method with the same arguments or
 * shows an error. Every request is stored through subscription so onViewDestroyed can dispose it.
 */
package com.dorlario.mysogo.ui.notification.privateInbox

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.listener.RefreshTokenListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The view passed in is held by BasePresenter and used for every callback. atriaAPI must be
 * injected before any archive, unarchive or read call reaches a token-refresh branch, or the
 * lateinit access throws.
 */
class PrivateInboxPresenter(privateInboxView: PrivateInboxView) : BasePresenter<PrivateInboxView>(privateInboxView) {

    /**
     * Used only as an argument to AppUtil.refreshToken; the inbox requests themselves go through
     * AppUtil.retrofit.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds the most recent request; every request assigned here is also kept in disposables, so
     * onViewDestroyed disposes all of them.
     */
    private var subscription: Disposable? = null
        set(value) {
            field = value
            value?.let { disposables.add(it) }
        }

    fun getNotifications(custid: String, read: String, archive: String) {
        AppPreference.getInstance(App.instance!!)

        // Without a connection the method returns before showLoading, so no indicator is left
        // showing.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // subscribeOn puts the request on the IO scheduler wherever it sits in the chain.
        // observeOn delivers results on the main thread so the view can be touched. doOnTerminate
        // hides the indicator on both completion and error.
        val observable = AppUtil.retrofit.getInbox(custid, read, archive,
                AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(), AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken(),
                AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        // Only a status code in the success range reaches the view, and there the body is asserted
        // non-null. Other codes and thrown errors become messages through ServerErrorUtils, with
        // no token refresh in this method.
        subscription = observable.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.getNotifications(response.body()!!)
                view.hideLoading()
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }, { e ->
            view.hideLoading()
            ServerErrorUtils.showTimeOutError(e, view)
        })

    }

    fun archiveNotification(custid: String, inboxid: String) {
        AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // Compared with unarchiveNotification, only the fifth argument differs: "1" here and "0"
        // there. The fourth argument stays empty, unlike in readNotification.
        val observable = AppUtil.retrofit.inboxAction(custid, "", "private", "", "1", inboxid,
                AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(), AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            // Expired token: refresh it, then retry the same action
            if (response.body()!!.status!!.contains("get new token", true)) {
                view.hideLoading()
                // The match ignores case, so a status of "Please Get New Token" also takes this
                // branch. The full status text is passed on for refreshToken to act on.
                AppUtil.refreshToken(view.context, response.body()!!.status.toString(),
                        atriaAPI, object : RefreshTokenListener {
                    override fun refreshed() {
                        // The retry is a new call of this method, so it repeats the connectivity
                        // check and showLoading and replaces subscription with the new request.
                        archiveNotification(custid, inboxid)
                    }

                    override fun normalError(error: String) {
                        view.showError(error)
                    }
                })
            } else {
                view.archiveNotiResponse(response.body()!!)
                view.hideLoading()
            }
        }, { e ->
            view.hideLoading()
            // Every thrown error, whether a timeout or any other failure, goes to refreshToken
            // with its message. A null message arrives as the text "null", because toString on a
            // null String? yields that.
            AppUtil.refreshToken(view.context, e.message.toString(), atriaAPI,
                    object : RefreshTokenListener {
                override fun refreshed() {
                    archiveNotification(custid, inboxid)
                }

                override fun normalError(error: String) {
                    view.showError(error)
                }
            })
        })

    }

    fun unarchiveNotification(custid: String, inboxid: String) {
        AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // Same request as archiveNotification, except for "0" in the fifth argument.
        val observable = AppUtil.retrofit.inboxAction(custid, "", "private", "", "0", inboxid,
                AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(), AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            // Expired token: refresh it, then retry the same action
            if (response.body()!!.status!!.contains("get new token", true)) {
                view.hideLoading()
                AppUtil.refreshToken(view.context, response.body()!!.status.toString(),
                        atriaAPI, object : RefreshTokenListener {
                    override fun refreshed() {
                        unarchiveNotification(custid, inboxid)
                    }

                    override fun normalError(error: String) {
                        view.showError(error)
                    }
                })
            } else {
                view.unarchiveNotiResponse(response.body()!!)
                view.hideLoading()
            }
        }, { e ->
            view.hideLoading()
            AppUtil.refreshToken(view.context, e.message.toString(), atriaAPI,
                    object : RefreshTokenListener {
                override fun refreshed() {
                    // Reruns with the same custid and inboxid once the token has been refreshed.
                    unarchiveNotification(custid, inboxid)
                }

                override fun normalError(error: String) {
                    view.showError(error)
                }
            })
        })
    }

    fun readNotification(custid: String, inboxid: String) {
        AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // Here the fourth argument is "1" and the fifth is left empty, the reverse of the archive
        // calls.
        val observable = AppUtil.retrofit.inboxAction(custid, "", "private", "1", "", inboxid,
                AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(), AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }

        subscription = observable.subscribe({ response ->
            // Expired token: refresh it, then retry the same action
            if (response.body()!!.status!!.contains("get new token", true)) {
                view.hideLoading()
                AppUtil.refreshToken(view.context, response.body()!!.status.toString(),
                        atriaAPI, object : RefreshTokenListener {
                    override fun refreshed() {
                        readNotification(custid, inboxid)
                    }

                    override fun normalError(error: String) {
                        view.showError(error)
                    }
                })
            } else {
                view.readNotiResponse(response.body()!!)
                view.hideLoading()
            }
        }, { e ->
            view.hideLoading()
            AppUtil.refreshToken(view.context, e.message.toString(), atriaAPI,
                    object : RefreshTokenListener {
                override fun refreshed() {
                    // Reruns with the same custid and inboxid once the token has been refreshed.
                    readNotification(custid, inboxid)
                }

                override fun normalError(error: String) {
                    view.showError(error)
                }
            })
        })
    }

    override fun onViewDestroyed() {
        view.hideLoading()
        // Disposes the latest request directly. Clearing disposables then also covers the earlier
        // requests, which the subscription setter added there.
        subscription?.dispose()
        disposables.clear()
    }
}
