/*
 * Sends friend or junior sign-up requests with the user's profile fields and hands the result to
 * an AuthenticationView. Each request first checks connectivity, shows the loader, runs the call
 * on the IO scheduler and delivers the result on the main thread. Success codes pass the response
 * body to registerResponse; other codes and thrown errors go to ServerErrorUtils. The latest
 * subscription is disposed when the view is destroyed.
 */
package com.dorlario.mysogo.ui.auth.authentication

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AuthenticationPresenter(loginView: AuthenticationView) :
    BasePresenter<AuthenticationView>(loginView) {
    /**
     * Holds only the most recent request's disposable; a new request replaces it, and
     * onViewDestroyed disposes whichever one it holds then.
     */
    private var subscription: Disposable? = null
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * The request receives these values in a different order from the parameters (nrIc before
     * gender, dob before interest, race after parentName), so match them by name when editing.
     */
    fun registerFriendAPI(
        email: String,
        password: String,
        fName: String,
        lName: String,
        phone: String,
        postcode: String,
        race: String,
        nrIc: String,
        gender: String,
        interest: String,
        hobby: String,
        dob: String,
        parentId: String,
        parentName: String
    ) {
        // When offline, no loader is shown and the request is not sent; only the no-internet
        // message appears.
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()
            // Each call adds the current Unix timestamp and the app's version key. subscribeOn
            // runs the call on an IO thread, and observeOn brings the results back to the main
            // thread so the view can be touched.
            val observable = AppUtil.retrofit.signUpFriendAPI(
                email,
                password,
                fName,
                lName,
                phone,
                postcode,
                nrIc,
                gender,
                dob,
                interest,
                hobby,
                parentId,
                parentName,
                race,
                rightNow = AppUtil.unixTimeStamp().toString(),
                version = AppUtil.getVCKey()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    // Runs when the stream completes or fails, so the loader is hidden on both
                    // paths.
                    view.hideLoading()
                }

            // A success-range code passes the body to the view; any other code is reported by its
            // number.
            subscription = observable.subscribe({ registerResponse ->

                if (ServerErrorUtils.isResponseWithInSuccessRange(registerResponse)) {
                    // The body is taken as non-null whenever the code is in the success range.
                    view.registerResponse(registerResponse.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(registerResponse.code(), view)
                }
            }, { throwable ->
                // Network errors
                ServerErrorUtils.showTimeOutError(throwable, view)
            })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Same flow as registerFriendAPI, with the same parameter reordering, but it calls the junior
     * sign-up endpoint.
     */
    fun registerJuniorAPI(
        email: String,
        password: String,
        fName: String,
        lName: String,
        phone: String,
        postcode: String,
        race: String,
        nrIc: String,
        gender: String,
        interest: String,
        hobby: String,
        dob: String,
        parentId: String,
        parentName: String
    ) {
        if (AppUtil.isInternetAvailable(view.context)) {
            view.showLoading()
            val observable = AppUtil.retrofit.signUpJuniorAPI(
                email,
                password,
                fName,
                lName,
                phone,
                postcode,
                nrIc,
                gender,
                dob,
                interest,
                hobby,
                parentId,
                parentName,
                race,
                rightNow = AppUtil.unixTimeStamp().toString(),
                version = AppUtil.getVCKey()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    view.hideLoading()
                }

            subscription = observable.subscribe({ registerResponse ->

                if (ServerErrorUtils.isResponseWithInSuccessRange(registerResponse)) {
                    view.registerResponse(registerResponse.body()!!)
                } else {
                    ServerErrorUtils.showCodeOutOfRangeError(registerResponse.code(), view)
                }
            }, { throwable ->
                // Network errors
                ServerErrorUtils.showTimeOutError(throwable, view)
            })
        } else {
            view.showError(R.string.error_no_internet)
        }
    }

    /**
     * Disposing stops a pending result from reaching a view that has been destroyed.
     */
    override fun onViewDestroyed() {
        subscription?.dispose()
    }
}
