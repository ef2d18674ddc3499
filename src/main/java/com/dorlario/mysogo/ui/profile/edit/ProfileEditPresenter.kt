/*
 * Drives the profile-edit screen by sending profile, lookup-list and points requests to the
 * backend and passing each parsed body back to the view. Most request methods follow the same
 * path. They check connectivity, show loading, then build the call with a fresh timestamp and the
 * key, device and token values from AppUtil. The call runs on the io scheduler and its result
 * comes back on the main thread. A success-range status hands response.body() to a matching view
 * callback, any other status goes to showCodeOutOfRangeError, and a thrown error goes to
 * showTimeOutError. Each started request goes through the subscription setter so onViewDestroyed
 * can dispose it, and no method needs another to run first.
 */
package com.dorlario.mysogo.ui.profile.edit

import android.app.Activity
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

/**
 * The view passed in is handed to BasePresenter and reached through view. Its context feeds the
 * connectivity check and the device fields of each request.
 */
class ProfileEditPresenter(profileView: ProfileEditView) : BasePresenter<ProfileEditView>(profileView)
{
    /**
     * Only getIncomeInterests uses this injected API; every other request builds its client
     * through AppUtil.getRetrofit(). Injection must happen before getIncomeInterests runs, or
     * reading the lateinit property throws.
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
            // Assigning a new request does not dispose the previous one, so overlapping calls each
            // keep running until they finish or the view is destroyed.
            value?.let { disposables.add(it) }
        }

    /**
     * Loads the profile for the given customer and merchant. The result arrives later in
     * view.profileResponse, not as a return value.
     */
    fun profileAPI(custId: String, merchantId: String) {
        // App.instance must already be set, since the !! throws on null; the preference object is
        // not read further in this method.
        val appPreference = AppPreference.getInstance(App.instance!!)

        // The check comes before showLoading, so returning early while offline never leaves a
        // loading indicator on screen.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        // subscribeOn runs the network call on io and observeOn moves the callbacks to the main
        // thread; swapping those two operators would not change this. doOnTerminate hides loading
        // after both success and error.
        subscription = AppUtil.getRetrofit().profileAPI(
            custId.toString(),
            merchantId.toString(),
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
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // If a success status comes with a null body, !! throws inside this consumer.
                    // RxJava 2 then routes that exception to the error consumer, so it ends in
                    // showTimeOutError.
                    view.profileResponse(response.body()!!)
                } else {
                    // Only the status code is forwarded; the error body is not read here, so the
                    // message shown is chosen inside ServerErrorUtils.
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    /**
     * Sends the edited profile. Placeholder picker labels are turned into empty strings before
     * sending, and gender is mapped to a numeric code. All other fields are sent as received.
     */
    fun updateProfileAPI(custId: String, merchantId: String, title: String, fName: String, lName: String, email: String,
                         phone: String, countryCode: String, dob: String, nric: String, idType: Int, prefName: String, gender: String, anniv: String,
                         nationality: String, country: String, race: String, income: Int,
                         interests: String, addressone: String, addresstwo: String,state: String,
                         city: String, postcode: String, preferredMall: Int
    ) {

        var cusRace = ""
        var modTitle = ""
        // Starts as the raw input, so a gender other than the three labels matched below, for
        // example "Other", is sent unchanged.
        var modGender = gender
        var selectedstate = ""

        // Example: race "Choose Race" becomes "", while any other value is sent exactly as passed
        // in.
        if (race == "Choose Race")
        {
            cusRace = ""
        }else
        {
            cusRace = race
        }

        if (title == "Choose Title"){

            modTitle = ""
        }else
        {
            modTitle = title
        }

        // Worked cases: "Male" sends "1", "Female" sends "2" and "Choose Gender" sends "". The
        // match is case-sensitive, so "male" is sent as "male".
        if (gender == "Choose Gender"){

            modGender = ""

        }else if (gender == "Male"){

            modGender = "1"

        }else if (gender == "Female"){

            modGender = "2"
        }

        // The state placeholder is worded "Select State", unlike the "Choose ..." labels above, so
        // this comparison must use exactly this string.
        if (state == "Select State")
        {
            selectedstate = ""
        }else
        {
            selectedstate = state
        }

        // Requires App.instance to be non-null; the returned instance is discarded.
        AppPreference.getInstance(App.instance!!)

        // The placeholder mapping above has already run, but when offline nothing is sent and
        // loading is never shown.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        // The when has only an else branch, so the request is always built once the connectivity
        // check passes. In the argument list, modTitle, modGender, cusRace and selectedstate stand
        // in for the raw inputs, and every position must line up with the parameter order of
        // updateProfileAPI in the API interface.
        when {
            else -> subscription = AppUtil.getRetrofit().updateProfileAPI(
                custId.toString(), merchantId.toString(), modTitle, fName, lName, email,
                phone, countryCode, dob, nric, idType, prefName, modGender, anniv,
                nationality, country, cusRace, income, interests, addressone, addresstwo,
                selectedstate, city, postcode,
                preferredMall,
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.context),
                AppUtil.getDeviceName(view.context),
                AppUtil.getDeviceLayoutType(view.context),
                AppUtil.getApplicationToken(),
                AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.context),
                AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate(view::hideLoading)
                .subscribe({ response ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                        // Runs on the main thread because of observeOn, so the view can update its
                        // widgets directly here.
                        view.updateProfileResponse(response.body()!!)
                    } else {
                        ServerErrorUtils.showCodeOutOfRangeError(
                            response.code(), view
                        )
                    }
                }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
        }
    }

    /*
     * trigger give points code - complete_profile
     */
    fun addPoints(custId: String) {
        // Follows the same connectivity-first order. The customer id is the only value from the
        // caller; the trigger code is fixed.
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()
        subscription = AppUtil.getRetrofit().givePoints("complete_profile", custId, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.addPointsResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    /**
     * The picture string is passed through in whatever form the caller encoded it. Calling
     * toString() on a String returns the same value.
     */
    fun updateProfilePICAPI(custId: String, picture: String) {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = AppUtil.getRetrofit().updateProfilPicAPI(
            custId.toString(),
            picture.toString(),
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // The view receives the parsed upload result and decides what to show.
                    view.updateProfilePicResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    /**
     * The ids come from stored preferences, not parameters, and a missing "customer_id" or
     * "merchant_id" makes !! throw before any request is built. Unlike the other requests, this
     * one starts without a connectivity check or showLoading.
     */
    fun updatePassword(activity: Activity, newPassword: String, oldPassword: String) {
        val appPreference = AppPreference.getInstance(activity)
        val customerId = appPreference.getString("customer_id")
        val merchantId = appPreference.getString("merchant_id")

        // The old password comes before the new one in this call, the reverse of this method's
        // parameter order.
        subscription = AppUtil.getRetrofit().changePasswordAPI(
            customerId!!,
            merchantId!!,
            oldPassword, newPassword,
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
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // The change-password result goes to profileUpdatePassword; the method itself
                    // stores nothing.
                    view.profileUpdatePassword(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    /**
     * Disposing stops the pending callbacks from reaching a view that is gone.
     */
    override fun onViewDestroyed() {
        // The latest request is disposed first; clear() then handles every request the setter
        // added, including earlier ones still in flight.
        if (subscription != null) {
            subscription!!.dispose()
        }
        disposables.clear()
    }

    /**
     * Fetches the hobby and interest options. This call sends only the timestamp, key and token,
     * with no device fields.
     */
    fun getHobbiesAndInterests() {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = AppUtil.getRetrofit().getHobbiesInterestsAPI(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // The options list goes to the view as parsed; this class keeps no copy.
                    view.hobbiesInterestsResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    /**
     * Loads the list of states, which the edit form later sends back as selectedstate.
     */
    fun getStates() {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()
        subscription = AppUtil.getRetrofit().getStates(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    // Loading is hidden here before the list is handed over, and doOnTerminate
                    // calls hideLoading again when the stream ends.
                    view.hideLoading()
                    view.statesResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    /**
     * Loads the country list in the same way; the response goes to countryListResponse.
     */
    fun getCountryList() {

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit().getCountryList(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.countryListResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }

    /**
     * Title choices come from the honorific-list endpoint and are delivered to getTitleResponse.
     */
    fun getTitleList() {

        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit().getHonorificList(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.getTitleResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }
    /**
     * Goes through the injected atriaAPI instead of AppUtil.getRetrofit(), so it depends on
     * injection having run. Income and interest data come back in one response to
     * interestAndIncomeResponse.
     */
    fun getIncomeInterests()
    {
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = atriaAPI.getIncomeInterests(
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(view.context),
            AppUtil.getDeviceName(view.context),
            AppUtil.getDeviceLayoutType(view.context),
            AppUtil.getApplicationToken()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate(view::hideLoading)
            .subscribe({ response ->
                if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
                    view.interestAndIncomeResponse(response.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(
                        response.code(), view
                    )
                }
            }, { e -> ServerErrorUtils.showTimeOutError(e, view) })
    }
}
