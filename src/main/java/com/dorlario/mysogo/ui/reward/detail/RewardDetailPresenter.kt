/*
 * Wraps the server requests of the reward detail screen: sending and verifying an OTP, updating
 * NRIC and phone, loading a reward, the reward, pickup and delivery checkouts, checking a password
 * and sharing a voucher. Every method follows the same steps. It checks connectivity, shows
 * loading and builds a Retrofit observable from AppUtil.getRetrofit() with the request fields plus
 * device and session values. It then subscribes, doing the network work on IO threads and
 * delivering to the main thread. A response that ServerErrorUtils accepts goes to one view
 * callback; anything else goes to ServerErrorUtils. All methods share the single subscription
 * field, which onViewDestroyed disposes.
 */
package com.dorlario.mysogo.ui.reward.detail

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

class RewardDetailPresenter(rewardDetailView: RewardDetailView) : BasePresenter<RewardDetailView>(rewardDetailView) {
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds the Disposable of the most recently started request only. Each call overwrites it, so
     * when several requests overlap, onViewDestroyed disposes just the last one started.
     */
    private var subscription: Disposable? = null

    /**
     * Sends the customer id, phone, country code and pin, and passes the parsed body to
     * view.verifyOTPResponse. Offline, it shows error_no_internet and returns without showing
     * loading or touching subscription.
     */
    fun verifyOTPAPI(custId: String, phone: String, countryCode: String, pin: String) {
        // The returned instance is discarded. App.getInstance() must be non-null here, or the !!
        // throws before the connectivity check runs.
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        // Paired with hideLoading in doOnTerminate below, which runs when the stream completes or
        // errors. It does not run when the subscription is disposed first, so loading stays shown
        // in that case.
        view.showLoading()

        // Arguments are positional and must follow the service method's parameter order. Here the
        // VC key comes before the timestamp, while the later requests pass the timestamp first.
        // subscribeOn(Schedulers.io()) takes effect despite its position after observeOn, and
        // observeOn(mainThread) makes the view callbacks run on the Android main thread. The ?.
        // calls leave observable null if the service method returns null.
        val observable = AppUtil.getRetrofit()
            .verifyOTP(
                custId,
                phone,
                countryCode,
                pin,
                AppUtil.getVCKey(), java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getLanguage(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        // The !! throws if the chain above produced null. The result replaces any earlier
        // Disposable held in subscription.
        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                // Assumes a non-null body whenever the range check passes; the !! throws if the
                // server sends an empty body with an accepted code.
                view.verifyOTPResponse(response.body()!!)
            } else {
                // Only the status code is passed on; the error body is not read. Thrown errors,
                // such as timeouts or connection and parsing failures, all go to showTimeOutError
                // with the throwable.
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Asks the server to send an OTP for the phone and country code; no customer id is sent. Uses
     * the same header order as verifyOTPAPI (VC key, then timestamp) and reports success through
     * view.sendOTPResponse.
     */
    fun getOTPAPI(phone: String, countryCode: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .getOTP(
                phone,
                countryCode,
                AppUtil.getVCKey(), java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getLanguage(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.sendOTPResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Sends a new NRIC and its id type for the customer, with the body going to
     * view.updateNricResponse. The call passes idType before nric, the reverse of this method's
     * parameter order, to match the service signature.
     */
    fun updateNRICAPI(custId: String, nric: String, idType: Int) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // This longer header set adds device name and application token.
        // AppUtil.getDeviceLayoutType is passed twice, at two positions, so the argument count
        // must stay in step with the service method.
        val observable = AppUtil.getRetrofit()
            .editNricAPI(
                custId, idType, nric,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.updateNricResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Submits a new phone number and country code for the customer, passing the body to
     * view.updatePhoneResponse; same header set as updateNRICAPI.
     */
    fun updatePhoneAPI(custId: String, phone: String, countryCode: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .editPhoneAPI(
                custId, phone, countryCode,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.updatePhoneResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Loads one reward identified by customer, merchant and coupon ids, and hands the body to
     * view.rewardDetailResponse.
     */
    fun getRewardDetail(custId: String, merchantId: String, couponId: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .rewardDetailAPI(
                custId, merchantId, couponId,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.rewardDetailResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Checks out an item. Quantity and method are passed through as strings with no checks here,
     * so any parsing or validation happens on the server. The result goes to
     * view.rewardCheckoutResponse.
     */
    fun rewardCheckout(itemId: String, custId: String, quantity: String, method: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .rewardCheckoutAPI(
                itemId,
                custId,
                quantity,
                method,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.rewardCheckoutResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Takes the same four fields as rewardCheckout but calls pickupCheckoutAPI and reports through
     * view.pickupCheckoutResponse. A caller picks between the checkout methods; nothing here
     * chooses for them.
     */
    fun pickupCheckout(itemId: String, custId: String, quantity: String, method: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .pickupCheckoutAPI(
                itemId,
                custId,
                quantity,
                method,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.pickupCheckoutResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Delivery checkout adds address line one, address line two, city, state and postcode after
     * the four checkout fields, in that order. Empty strings, for example an empty addresstwo, are
     * sent as they are. The body goes to view.deliveryCheckoutResponse.
     */
    fun deliveryCheckout(itemId: String, custId: String, quantity: String, method: String, addressone: String, addresstwo: String, city: String, state: String, postcode: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .deliveryCheckoutAPI(
                itemId,
                custId,
                quantity,
                method,
                addressone,
                addresstwo,
                city,
                state,
                postcode,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.deliveryCheckoutResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Sends the customer id and entered password, and passes the parsed body to
     * view.verifyPassword. The view decides what a failed check means from that body; only
     * transport or status failures go to ServerErrorUtils.
     */
    fun verifyPassword(custId: String, password: String) {
        AppPreference.getInstance(App.getInstance()!!)
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .verifyPasswordAPI(
                custId,
                password,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context)
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.verifyPassword(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * Shares an item from the customer's wallet with a recipient, passing merchant, description,
     * event type, event id and item id. Unlike the other requests, it does not call
     * AppPreference.getInstance. Its header set also ends at the application token, with no
     * language, device id or second layout type. Success goes to view.voucherShareApiResponse.
     */
    fun walletShareAPI(custId: String, merchantId: String, recipientId: String, description: String, eventType: String, eventId: String, itemId: String) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val observable = AppUtil.getRetrofit()
            .walletShareAPI(
                custId,
                merchantId,
                recipientId,
                description,
                eventType,
                eventId,
                itemId,
                java.lang.String.valueOf(AppUtil.unixTimeStamp()),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken()
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.doOnTerminate { view.hideLoading() }

        subscription = observable!!.subscribe({ response ->
            if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                view.voucherShareApiResponse(response.body()!!)
            } else {
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }
        }) { e ->
            ServerErrorUtils.showTimeOutError(e, view)
        }
    }

    /**
     * The null check covers a presenter whose requests all returned early, for example while
     * offline. Disposing stops further callbacks to the view from the last request. doOnTerminate
     * does not fire on disposal, so hideLoading is not called here.
     */
    override fun onViewDestroyed() {
        if (subscription != null)
            subscription!!.dispose()
    }
}
