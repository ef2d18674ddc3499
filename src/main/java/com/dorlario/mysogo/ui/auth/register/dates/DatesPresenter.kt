/*
 * Runs the server calls for one registration screen and passes each result back to a DatesView.
 * Each call checks connectivity and shows loading first. It then builds a request from its
 * arguments, a Unix timestamp and device and app details. The request runs on the IO scheduler and
 * delivers on the main thread, and loading is hidden when it ends. A success body goes to the
 * matching view callback, and other outcomes go to ServerErrorUtils or a token refresh. Every call
 * stores its Disposable in one shared field, which onViewDestroyed disposes.
 */
package com.dorlario.mysogo.ui.auth.register.dates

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
 * A simple class that shows presenter
 */
class DatesPresenter
/**
 * Public constructor of initialization
 *
 * @param datesView activity or fragment itself is passed as param (view)
 */
(datesView: DatesView) : BasePresenter<DatesView>(datesView) {

  // Must be injected before getIncomeInterests or any token refresh in applyTouristAPI runs, as
  // reading an unset lateinit property throws UninitializedPropertyAccessException.
  @Inject
  lateinit var atriaAPI: SogoAPI

  // Holds only the latest call's Disposable, since each call replaces it; onViewDestroyed disposes
  // whatever it holds at that moment.
  private var subscription: Disposable? = null

  /**
   * Use case of Edit Dates
   */
  fun updateProfileAPI(custId: String, dob: String, nric: String, gender: String, tourist: Int) {
    val appPreference = AppPreference.getInstance(App.instance!!)

    // Checked before showLoading, so an offline attempt never leaves a loading indicator that
    // nothing would hide.
    if (!AppUtil.isInternetAvailable(view.context)) {
      view.showError(R.string.error_no_internet)
      return
    }

    view.showLoading()

    // subscribeOn moves the network work to IO, and observeOn delivers results on the main thread
    // for the view. doOnTerminate hides loading on both success and error.
    val observable = AppUtil.retrofit.editDatesAPI(custId, dob, nric, gender, tourist,
        AppUtil.unixTimeStamp().toString(), AppUtil.vCKey,
        AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context),
        AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken(), AppUtil.getLanguage(),
        AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnTerminate { view.hideLoading() }

    // A response outside the success range shows its HTTP code; a thrown error such as a timeout
    // goes to showTimeOutError. The success path assumes a non-null body.
    subscription = observable.subscribe({ response ->
      if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
        view.updateDatesResponse(response.body()!!)
      } else {
        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
      }
    }) { e ->
      ServerErrorUtils.showTimeOutError(e, view)
    }
  }

  /**
   * Use case to apply for tourist
   */
  fun applyTouristAPI(custId: String) {
    val appPreference = AppPreference.getInstance(App.instance!!)

    if (!AppUtil.isInternetAvailable(view.context)) {
      view.showError(R.string.error_no_internet)
      return
    }

    view.showLoading()

    // Unlike updateProfileAPI, this request sends no device ID.
    val observable = AppUtil.retrofit.applyForTourist(custId,
        AppUtil.unixTimeStamp().toString(), AppUtil.vCKey,
        AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context),
        AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken(), AppUtil.getLanguage())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnTerminate { view.hideLoading() }

    // A non-success response without a body shows the server error; otherwise a status containing
    // "get new token" in any case triggers a token refresh, and any other body goes straight to the view.
    subscription = observable.subscribe({ response ->
      if (!ServerErrorUtils.isResponseWithInSuccessRange(response) && response.body() == null) {
        // Reached only when the status is outside the success range and there is no body. A
        // failing response that still has a body falls through to the status check below.
        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
      } else if (response.body()!!.status!!.contains("get new token", ignoreCase = true)) {
        // The status text itself is handed to refreshToken together with the injected API, which
        // is used for the refresh request.
        AppUtil.refreshToken(view.context, response.body()!!.status.toString(), atriaAPI,
            object : RefreshTokenListener{
              override fun refreshed() {
                // After a refresh the same request is sent again with the same custId, and
                // subscription is replaced. If the server keeps answering "get new token", this
                // loop repeats.
                applyTouristAPI(custId)
              }

              override fun normalError(error: String) {
                view.showError(error)
              }
            })
      } else {
        view.applyTouristResponse(response.body()!!)
      }
    }) { e ->
      AppUtil.refreshToken(view.context, e.message.toString(), atriaAPI,
          object : RefreshTokenListener{
            override fun refreshed() {
              applyTouristAPI(custId)
            }

            override fun normalError(error: String) {
              view.showError(error)
            }
          })
    }
  }

  /**
   * Use case of Country List Response
   */
  fun getCountryList() {
    if (!AppUtil.isInternetAvailable(view.context)) {
      view.showError(R.string.error_no_internet)
      return
    }

    view.showLoading()

    // The country list needs no customer argument, only the shared timestamp and device fields.
    val observable = AppUtil.retrofit.getCountryList(AppUtil.unixTimeStamp().toString(),
        AppUtil.vCKey, AppUtil.getOsVersion(view.context),
        AppUtil.getDeviceName(view.context), AppUtil.getDeviceLayoutType(view.context),
        AppUtil.getApplicationToken())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnTerminate { view.hideLoading() }

    subscription = observable.subscribe({ response ->
      if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
        view.countryListResponse(response.body()!!)
      } else {
        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
      }
    }) { e ->
      ServerErrorUtils.showTimeOutError(e, view)
    }

  }

  /**
   * Add Points
   */
  fun addPoints(custId: String) {
    if (!AppUtil.isInternetAvailable(view.context)) {
      view.showError(R.string.error_no_internet)
      return
    }

    view.showLoading()

    // The literal "complete_profile" is passed as givePoints' first argument before the customer
    // ID.
    val observable = AppUtil.retrofit.givePoints("complete_profile", custId,
        AppUtil.unixTimeStamp().toString(), AppUtil.vCKey,
        AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context),
        AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnTerminate { view.hideLoading() }

    subscription = observable.subscribe({ response ->
      if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
        view.addPointsResponse(response.body()!!)
      } else {
        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
      }
    }) { e ->
      ServerErrorUtils.showTimeOutError(e, view)
    }
  }

  /**
   * Use case of income and interests
   */
  fun getIncomeInterests() {
    if (!AppUtil.isInternetAvailable(view.context)) {
      view.showError(R.string.error_no_internet)
      return
    }

    view.showLoading()

    // Uses the injected atriaAPI rather than AppUtil.retrofit, so injection must already have
    // happened.
    val observable = atriaAPI.getIncomeInterests(
        AppUtil.unixTimeStamp().toString(), AppUtil.vCKey,
        AppUtil.getOsVersion(view.context), AppUtil.getDeviceName(view.context),
        AppUtil.getDeviceLayoutType(view.context), AppUtil.getApplicationToken())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnTerminate { view.hideLoading() }

    subscription = observable.subscribe({ response ->
      if (ServerErrorUtils.isResponseWithInSuccessRange(response)) {
        view.interestAndIncomeResponse(response.body()!!)
      } else {
        ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
      }
    }) { e ->
      ServerErrorUtils.showTimeOutError(e, view)
    }
  }

  override fun onViewDestroyed() {
    // Disposing stops results from reaching a destroyed view, but only for the most recent call.
    if (subscription != null) subscription!!.dispose()
  }
}
