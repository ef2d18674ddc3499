/*
 * Drives the transaction screen's network calls. Each public method checks connectivity, shows the
 * loader and builds a Retrofit call through AppUtil, passing the request arguments plus timestamp,
 * key, device and token fields. The call runs on an IO thread and its result is delivered on the
 * main thread. Responses in the success range go to the matching TransactionView callback with
 * their body, while other status codes and thrown errors are routed through ServerErrorUtils to
 * the view. The subscription field holds the latest request so onViewDestroyed can cancel it along
 * with the shared disposables.
 */
package com.dorlario.mysogo.ui.transaction

import com.dorlario.mysogo.App
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionDetailResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionResponse
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.Response

class TransactionPresenter(transactionView: TransactionView):BasePresenter<TransactionView>(transactionView) {
    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Holds the most recently started request; every request method reassigns it, and
     * onViewDestroyed disposes whatever it holds at that point.
     */
    private var subscription: Disposable? = null

    fun getTransaction(custId: String, merchantId: String, month: String, year: String, archive: Boolean) {

        AppPreference.getInstance(App.instance!!)

        // With no connection the method returns before showing the loader, so no request is made
        // and no hideLoading call is needed.
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        // The archive flag is sent as a string: true sends "1" and false sends "0".
        val filter = when(archive){
            true -> "1"
            else -> "0"
        }

        view.showLoading()

        // subscribeOn puts the HTTP call on the IO scheduler regardless of its place in the chain,
        // while observeOn moves everything after it, including doOnTerminate and both subscribe
        // callbacks, onto the main thread so the view can be touched.
        subscription = AppUtil.getRetrofit()
            .transactionAPI(custId,filter,merchantId,month,year,AppUtil.unixTimeStamp().toString(),AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.getContext()),AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()),AppUtil.getApplicationToken(),AppUtil.getLanguage(),
                AppUtil.getDeviceId(view.getContext()),AppUtil.getDeviceLayoutType(view.getContext()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnTerminate {
            // Runs when the stream ends in either success or error, so the loader is hidden in
            // both cases.
            view.hideLoading()
        }
        .subscribe({ response: Response<TransactionResponse> ->
            if(ServerErrorUtils.isResponseWithInSuccessRange(response))
                // Only a response that ServerErrorUtils accepts as in the success range reaches
                // the view; any other status code is passed to showCodeOutOfRangeError together
                // with the view.
                view.transactionAPIResponse(response.body()!!)
            else
                ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
        }, { error: Throwable ->
            ServerErrorUtils.showTimeOutError(error,view)
        })

    }

    fun getTransactionDetail(type :String, transId: String) {

        AppPreference.getInstance(App.instance!!)

        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        // The previous request, if any, is handed to disposables before being replaced, so it is
        // still cancelled when onViewDestroyed disposes that container.
        subscription?.let { disposables.add(it) }
        subscription = AppUtil.getRetrofit().transactionDetailAPI(type, transId, AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(), AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
            AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(), AppUtil.getLanguage(),
            AppUtil.getDeviceId(view.getContext()),AppUtil.getDeviceLayoutType(view.getContext()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideLoading()
            }
            .subscribe({ response: Response<TransactionDetailResponse> ->
                view.hideLoading()
                // Same success-range split as the transaction list call, with the detail body
                // going to transactionDetailResponse.
                if(ServerErrorUtils.isResponseWithInSuccessRange(response))
                    view.transactionDetailResponse(response.body()!!)
                else
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }, { error: Throwable ->
                view.hideLoading()
                ServerErrorUtils.showTimeOutError(error,view)
            })

    }

    /**
     * Sends the receipt number with timestamp, key, OS, device name, layout type, token and
     * language; unlike the list and detail calls, no device id is passed.
     */
    fun releasePoints(receiptNo: String) {
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit()
            .releasePoints(receiptNo, AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
                AppUtil.getOsVersion(view.getContext()), AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()), AppUtil.getApplicationToken(),AppUtil.getLanguage())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideLoading()
            }
            .subscribe({ response: Response<CommonResponse> ->
                if(ServerErrorUtils.isResponseWithInSuccessRange(response)){
                    view.releasePointsResponse(response.body()!!)
                } else
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), view)
            }, { error: Throwable ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Archives by calling the shared archiveTransaction endpoint with flag "1";
     * unarchiveTransaction uses the same endpoint with "0".
     */
    fun archiveTransaction(transId: String){
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit()
            .archiveTransaction(transId,"1",
                AppUtil.unixTimeStamp().toString(),AppUtil.getVCKey(),AppUtil.getOsVersion(view.getContext()),AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()),AppUtil.getApplicationToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideLoading()
            }
            .subscribe({ response: Response<CommonResponse> ->
                if(ServerErrorUtils.isResponseWithInSuccessRange(response)){
                    view.archiveTransactionResponse(response.body()!!)
                } else
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(),view)
            }, { error: Throwable ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Mirror of archiveTransaction that sends flag "0" and reports to
     * unarchiveTransactionResponse, so the view can tell the two outcomes apart.
     */
    fun unarchiveTransaction(transId: String){
        if (!AppUtil.isInternetAvailable(view.getContext())) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        subscription = AppUtil.getRetrofit()
            .archiveTransaction(transId,"0",
                AppUtil.unixTimeStamp().toString(),AppUtil.getVCKey(),AppUtil.getOsVersion(view.getContext()),AppUtil.getDeviceName(view.getContext()),
                AppUtil.getDeviceLayoutType(view.getContext()),AppUtil.getApplicationToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
                view.hideLoading()
            }
            .subscribe({ response: Response<CommonResponse> ->
                if(ServerErrorUtils.isResponseWithInSuccessRange(response)){
                    view.unarchiveTransactionResponse(response.body()!!)
                } else
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(),view)
            }, { error: Throwable ->
                ServerErrorUtils.showTimeOutError(error,view)
            })
    }

    /**
     * Hides the loader first in case a request is still in flight, then cancels the latest request
     * and everything collected in disposables so no callback reaches the destroyed view.
     */
    override fun onViewDestroyed() {
        view.hideLoading()
        subscription?.dispose()
        disposables.dispose()
    }
}
