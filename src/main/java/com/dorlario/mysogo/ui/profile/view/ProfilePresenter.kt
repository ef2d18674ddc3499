/*
 * Runs the profile screen's server requests and two view helpers. The four request methods each
 * check connectivity, show a loading indicator and send the customer id with device and session
 * details on an IO thread. Results come back on the main thread: bodies from success-range
 * responses go to the matching view callback, while other HTTP codes and thrown errors go to
 * ServerErrorUtils. Each request is stored through the subscription setter, which also adds it to
 * disposables so onViewDestroyed can cancel them all at once. The profile fetch can also be served
 * from an in-memory cache. The animation and QR helpers only touch the views passed to them.
 */
package com.dorlario.mysogo.ui.profile.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.offline_caching.GetJsonResponse
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ProfilePresenter(profileView: ProfileView) : BasePresenter<ProfileView>(profileView) {

    /**
     * Must be injected before it is read; as a lateinit property it throws if accessed while still
     * unset.
     */
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds the most recently started request; each call replaces it, and every request is also
     * kept in disposables so that onViewDestroyed disposes all of them.
     */
    private var subscription: Disposable? = null
        set(value) {
            field = value
            value?.let { disposables.add(it) }
        }


    /**
     * Returns the in-memory profile when one is held and OfflineCacheUtils.ifCanFetchOnlineData is
     * false; otherwise, given a connection, fetches it from the server and passes it to
     * view.profileResponse.
     */
    fun profileAPI(custId: String, merchantId: String) {

        //check if data available in memory
        if (GetJsonResponse.getProfileApi() != null
                && !OfflineCacheUtils.ifCanFetchOnlineData
        ) {
            // Served straight from memory with no loading indicator, no connectivity check and no
            // request, so this path works offline.
            view.profileResponse(GetJsonResponse.getProfileApi()!!)
            return
        }

        AppPreference.getInstance(App.instance!!)
        //show network error
        if (!AppUtil.isInternetAvailable(view.context)) {
            // Returning before showLoading means there is no indicator to hide on this path.
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        Log.d("MC_", "getProfileApi is called in ProfilePresenter")
        // subscribeOn runs the call on an IO thread and observeOn delivers results on the main
        // thread, so the view is only touched on the UI thread. doOnTerminate hides the indicator
        // after both success and error, but not when the request is disposed. The timestamp is
        // taken at each call, so every request sends a fresh value.
        subscription = AppUtil.retrofit
                .profileAPI(
                        custId,
                        merchantId,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(),
                        AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context),
                        AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken(),
                        AppUtil.getLanguage(), AppUtil.getDeviceId(view.context),
                        AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe(
                        {
                            // A response in the success range hands its body to the view. Any
                            // other HTTP code, such as 500, is passed to showCodeOutOfRangeError.
                            // A thrown error, such as a timeout or a dropped connection, goes to
                            // showTimeOutError instead.
                            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                                view.profileResponse(it.body()!!)
                            } else {
                                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view)
                            }
                        },
                        { ServerErrorUtils.showTimeOutError(it, view) })
    }


    /**
     * Sends the new picture for the customer and reports the result through
     * view.updateProfilePicResponse. It uses the same connectivity, loading and error handling as
     * profileAPI, but has no cache path.
     */
    fun updateProfilePICAPI(custId: String, picture: String) {
        //show network error
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        subscription = AppUtil.retrofit
                .updateProfilPicAPI(
                        custId,
                        picture,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(),
                        AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context),
                        AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe(
                        {
                            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                                view.updateProfilePicResponse(it.body()!!)
                            } else {
                                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view)
                            }

                        },
                        { ServerErrorUtils.showTimeOutError(it, view) })
    }


    /**
     * Sends the customer's identity number and type, and reports the result through
     * view.updateNricResponse.
     */
    fun updateNRICAPI(custId: String, nric: String, idType: Int) {
        AppPreference.getInstance(App.instance!!)
        //show network error
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        // The request takes idType before nric, which is the reverse of this method's parameter
        // order, so keep that order when editing the call.
        subscription = AppUtil.retrofit
                .editNricAPI(
                        custId,
                        idType,
                        nric,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(),
                        AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context),
                        AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken(),
                        AppUtil.getLanguage(), AppUtil.getDeviceId(view.context), AppUtil.getDeviceLayoutType(view.context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe(
                        {
                            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                                view.updateNricResponse(it.body()!!)
                            } else {
                                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view)
                            }

                        },
                        { ServerErrorUtils.showTimeOutError(it, view) })
    }

    /**
     * Sends the applyForTourist request for the customer and passes a success-range body to
     * view.applyTouristResponse.
     */
    fun applyTouristAPI(custId: String) {
        //show network error
        if (!AppUtil.isInternetAvailable(view.context)) {
            view.showError(R.string.error_no_internet)
            return
        }
        view.showLoading()

        subscription = AppUtil.retrofit
                .applyForTourist(
                        custId,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(),
                        AppUtil.getOsVersion(view.context),
                        AppUtil.getDeviceName(view.context),
                        AppUtil.getDeviceLayoutType(view.context),
                        AppUtil.getApplicationToken(),
                        AppUtil.getLanguage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate { view.hideLoading() }
                .subscribe(
                        {
                            if (ServerErrorUtils.isResponseWithInSuccessRange(it)) {
                                view.applyTouristResponse(it.body()!!)
                            } else {
                                ServerErrorUtils.showCodeOutOfRangeError(it.code(), view)
                            }
                        },
                        { ServerErrorUtils.showTimeOutError(it, view) })
    }


    /**
     * Fades viewOne out over 500 ms, then fades viewTwo in over 500 ms, about one second in total.
     * navigationView appears without a fade when the second phase starts.
     */
    fun animateView(viewOne: View, viewTwo: View, navigationView: View) {
        // Fade out the first view, then fade in the second one
        val animation = AlphaAnimation(1F, 0F)
        animation.duration = 500
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(animation)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // The alpha animation is not kept after it ends, so viewOne would snap back to full
            // opacity unless it is hidden here.
            override fun onAnimationEnd(animation: Animation) {
                // Set the content view to GONE so that it is invisible and doesn't take up layout space
                viewOne.visibility = View.GONE
                val animation1 = AlphaAnimation(0F, 1F)
                animation1.duration = 500
                val animationSet1 = AnimationSet(true)
                animationSet1.addAnimation(animation1)
                viewTwo.startAnimation(animationSet1)
                // Made visible right after its fade-in starts, so it is first drawn from alpha 0
                // rather than appearing at full opacity.
                viewTwo.visibility = View.VISIBLE
                navigationView.visibility = View.VISIBLE
            }
        })
        viewOne.startAnimation(animationSet)
    }


    fun generateQrCode(activity: Activity, data: String, iv_qr: ImageView) {
        val multiFormatWriter = MultiFormatWriter()
        // The data is percent-encoded first, so a scanner reads the encoded form; for example, a
        // space arrives as %20.
        val text = Uri.encode(data, "utf-8")
        var bitMatrix: BitMatrix?
        try {
            bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, 250, 250)
        } catch (e: WriterException) {
            // With no matrix, the loop below sets no pixels, but the image view still receives the
            // untouched 250x250 bitmap.
            bitMatrix = null
            e.printStackTrace()
        }

        val bitmap = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)

        // The ranges 0..249 cover exactly the 250 columns and rows of both the matrix and the
        // bitmap. A set module becomes black and an unset one white.
        for (x in 0..249) {
            for (y in 0..249) {
                bitMatrix?.let {
                    var color = 0
                    if (it.get(x, y)) {
                        color = Color.BLACK
                    } else {
                        color = Color.WHITE
                    }

                    bitmap.setPixel(x, y, color)
                }
            }
        }

        iv_qr.setImageBitmap(bitmap)
    }


    /**
     * All started requests are disposed, so their callbacks no longer reach a destroyed view.
     */
    override fun onViewDestroyed() {
        disposables.clear()
    }

}
