/*
 * Drives the global inbox screen: it requests the inbox list and the read, archive and unarchive
 * actions, then reports results to the GlobalInboxView. Each public method first checks
 * connectivity and shows loading. It then builds an RxJava request carrying a current Unix
 * timestamp and device details, and stores the Disposable in subscription so onViewDestroyed can
 * release it. In the three action methods, a status asking for a new token, or any request error,
 * calls AppUtil.refreshToken; once that reports refreshed, the same method reruns with the same
 * arguments. The inbox fetch instead reports failures through ServerErrorUtils, with no token
 * refresh.
 */
package com.dorlario.mysogo.ui.notification.global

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

class GlobalInboxPresenter(globalInboxView: GlobalInboxView) : BasePresenter<GlobalInboxView>(globalInboxView) {

    /**
     * Holds the most recent request; every request assigned here is also kept in disposables, so
     * onViewDestroyed disposes all of them.
     */
    private var subscription: Disposable? = null
        set(value) {
            field = value
            value?.let { disposables.add(it) }
        }

    /**
     * The only use of this is as the API handed to AppUtil.refreshToken, while the requests
     * themselves go through AppUtil.retrofit. It must be injected before any token refresh runs,
     * since reading an unset lateinit throws.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * The read and archive strings pass straight to getInbox as filters. Success depends on the
     * HTTP code falling in ServerErrorUtils' success range, not on a status text.
     */
    fun getNotifications(custid: String, read: String, archive: String) {

        AppPreference.getInstance(App.instance!!)

        // Without a connection the method returns before showing loading, so no request or
        // subscription is created.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // The current Unix timestamp, as text, is sent as the token argument, so each call,
        // including a retry, sends a fresh value.
        val token = AppUtil.unixTimeStamp().toString()
        // subscribeOn runs the network call on the IO scheduler and observeOn delivers results on
        // the Android main thread, so the view callbacks run on the UI thread. doOnTerminate hides
        // loading on both success and error.
        var observable

                = AppUtil.retrofit.getInbox(custid, read, archive, token, AppUtil.VCKey, AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.language).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate {
            view.hideLoading() }
        subscription = observable.subscribe( { notifications ->

            if (ServerErrorUtils.isResponseWithInSuccessRange(notifications)) {
                view.getNotifications(notifications.body()!!)
                view.hideLoading()
            } else {
                // A response outside the success range is reported by its HTTP code; for example,
                // a 500 reaches showCodeOutOfRangeError as 500.
                ServerErrorUtils.showCodeOutOfRangeError(notifications.code(), view)
            }

            }, {

            view.hideLoading()
            // Any thrown error, whatever its cause, is handed to showTimeOutError.
            ServerErrorUtils.showTimeOutError(it, view)
        })
    }

    fun archiveNotification(custid: String, inboxid: String) {

        AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val token = AppUtil.unixTimeStamp().toString()
        // "1" in the fifth flag slot, with the fourth empty, marks an archive action on the global
        // inbox. unarchiveNotification sends "0" in the same slot, and readNotification sends "1"
        // in the fourth slot instead.
        var observable
                = AppUtil.retrofit.inboxAction(custid, "", "global", "", "1", inboxid, token, AppUtil.VCKey, AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.language).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate {
            view.hideLoading() }
        subscription = observable.subscribe( { archiveNoti ->

            val status = archiveNoti.body()!!.status

            // The match is case-insensitive and by substring, so a status such as "Please Get New
            // Token" triggers a refresh instead of a normal response.
            if (status!!.contains("get new token", ignoreCase = true))
            {
                view.hideLoading()
                // Once refreshToken reports refreshed, archiveNotification runs again from the
                // start with the same custid and inboxid, repeating the connectivity check and
                // assigning a new subscription. normalError only shows the message and does not
                // retry.
                AppUtil.refreshToken(view.context, status, atriaAPI, object : RefreshTokenListener {
                    override fun refreshed() {
                        archiveNotification(custid, inboxid)
                    }

                    override fun normalError(error: String) {
                        view.showError(error)
                    }
                })

                // Returning here keeps archiveNotiResponse from receiving the token-expired body.
                return@subscribe
            }

            view.archiveNotiResponse(archiveNoti.body()!!)
            view.hideLoading()

        }, {

            view.hideLoading()

            // On a request error, the throwable's message text goes to refreshToken in place of a
            // status, with the same retry listener; a null message becomes the text "null" through
            // toString.
            AppUtil.refreshToken(view.context, it.message.toString(), atriaAPI, object : RefreshTokenListener {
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

        val token = AppUtil.unixTimeStamp().toString()
        var observable = AppUtil.retrofit.inboxAction(custid, "", "global", "", "0", inboxid, token, AppUtil.VCKey, AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.language).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate {
            view.hideLoading() }
        subscription = observable.subscribe( { unarchiveNoti ->

            val status = unarchiveNoti.body()!!.status

            // The same token check as in archiveNotification; a successful refresh reruns
            // unarchiveNotification with the same arguments.
            if (status!!.contains("get new token", ignoreCase = true))
            {
                view.hideLoading()
                AppUtil.refreshToken(view.context, status, atriaAPI, object : RefreshTokenListener {
                    override fun refreshed() {
                        unarchiveNotification(custid, inboxid)
                    }

                    override fun normalError(error: String) {
                        view.showError(error)
                    }
                })

                return@subscribe
            }

            view.unarchiveNotiResponse(unarchiveNoti.body()!!)
            view.hideLoading()

        }, {

            view.hideLoading()

            AppUtil.refreshToken(view.context, it.message.toString(), atriaAPI, object : RefreshTokenListener {
                override fun refreshed() {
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

        val token = AppUtil.unixTimeStamp().toString()
        // "1" in the fourth slot, with the archive slot left empty, marks a read action.
        var observable
                = AppUtil.retrofit.inboxAction(custid, "", "global", "1", "", inboxid, token, AppUtil.VCKey, AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context), AppUtil.applicationToken, AppUtil.language).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnTerminate {
            view.hideLoading() }
        subscription = observable.subscribe( { readNoti ->

            val status = readNoti.body()!!.status

            if (status!!.contains("get new token", ignoreCase = true))
            {
                view.hideLoading()
                AppUtil.refreshToken(view.context, status, atriaAPI, object : RefreshTokenListener {
                    override fun refreshed() {
                        readNotification(custid, inboxid)
                    }

                    override fun normalError(error: String) {
                        view.showError(error)
                    }
                })

                return@subscribe
            }

            view.readNotiResponse(readNoti.body()!!)
            view.hideLoading()

        }, {

            view.hideLoading()

            // As in the other actions, an error leads to a token refresh attempt and then a rerun
            // of readNotification.
            AppUtil.refreshToken(view.context, it.message.toString(), atriaAPI, object : RefreshTokenListener {
                override fun refreshed() {
                    readNotification(custid, inboxid)
                }

                override fun normalError(error: String) {
                    view.showError(error)
                }
            })
        })
    }

    /**
     * Disposing the latest request stops its callbacks from touching the view after destruction,
     * and clearing disposables covers the earlier requests and retries.
     */
    override fun onViewDestroyed() {
        view.hideLoading()
        if (subscription != null) subscription!!.dispose()
        disposables.clear()
    }
}
