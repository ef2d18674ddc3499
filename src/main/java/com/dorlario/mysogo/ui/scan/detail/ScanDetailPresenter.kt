/*
 * Fetches shop data for a merchant and passes it to the scan detail view. It also manages the
 * stored list of receipt IDs that fills the receipt number field. The request is subscribed on an
 * IO thread and its result is delivered on the main thread. One held subscription is replaced on
 * each new call and disposed when the view is destroyed. Receipt IDs live in Paper storage under
 * "PIC_ID", and both the popup picker and the empty check read that same entry.
 */
package com.dorlario.mysogo.ui.scan.detail

import android.util.Log
import android.widget.PopupMenu
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.ScanReceiptErrorDialog
import io.paperdb.Paper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ScanDetailPresenter(scanDetailView: ScanDetailView) : BasePresenter<ScanDetailView>(scanDetailView) {
    /**
     * Holds only the latest shop request, so disposing it stops a stale response from reaching the
     * view.
     */
    private var subscription: Disposable? = null

    @Inject
    lateinit var atriaAPI: SogoAPI

    fun shopAPI(merchantId: String) {
        // With no connection no request is made, and the loading indicator is never shown.
        if (!AppUtil.isInternetAvailable(view.context!!)) {
            view.showError(R.string.error_no_internet)
            return
        }

        view.showLoading()

        val responseObservable = AppUtil.getRetrofit()
                .shopAPI(
                        merchantId,
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(),
                        AppUtil.getOsVersion(view.context!!),
                        AppUtil.getDeviceName(view.context!!),
                        AppUtil.getDeviceLayoutType(view.context!!),
                        AppUtil.getApplicationToken()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                    // Runs after both success and error, so loading is hidden whatever the
                    // outcome.
                    view.hideLoading()
                }

        // Any earlier in-flight request is cancelled before the new one is subscribed, so two
        // quick calls deliver just one response.
        subscription?.dispose()
        subscription = responseObservable
                .subscribe({ result ->
                    if (ServerErrorUtils.isResponseWithInSuccessRange(result)) {
                        view.hideLoading()

                        // Only a code inside the success range reaches shopResponse, and the body
                        // is asserted non-null here.
                        view.shopResponse(result.body()!!)
                    } else {
                        // Any other HTTP code is turned into an error shown on the view by the
                        // utility.
                        ServerErrorUtils.showCodeOutOfRangeError(result.code(), view)
                    }
                }, { throwable ->
                    view.hideLoading()

                    // Network failures and timeouts arrive here instead of as a response.
                    ServerErrorUtils.showTimeOutError(throwable, view)
                })
    }

    override fun onViewDestroyed() {
        view.hideLoading()

        // Disposing here keeps the callbacks above from touching a destroyed view.
        subscription?.dispose()
    }

    /**
     * Shows the stored PIC IDs in a popup menu below the receipt number field.
     * Picking an entry sets it as the receipt number; picking "Type Manually" opens a dialog to enter one,
     * which is then added to the stored list and set as the receipt number.
     * @param activity The instance of ScanDetailActivity calling this function
     */
    fun setupReceiptID(activity: ScanDetailActivity) {
        // Nothing is shown when no list has been stored yet.
        if (Paper.book().read<Any>("PIC_ID") != null) {
            val receiptName = Paper.book().read<ArrayList<String>>("PIC_ID") as ArrayList<String>
            // The manual-entry option is appended, so it always appears as the last menu item.
            receiptName.add("Type Manually")
            val popup = PopupMenu(activity, activity.findViewById<TextView>(R.id.sp_receipt_number))
            val size = receiptName.size
            for (i in 0 until size) {
                if (popup.menu != null) {
                    popup.menu.add(receiptName[i])
                }
            }
            popup.show()
            popup.setOnMenuItemClickListener { item ->
                if (item.title == "Type Manually") {
                    AppUtil.showEnterReceiptDialog(activity, object : AppUtil.Companion.EnterReceiptCallBack {
                        override fun onReceiptEntered(receiptCode: String) {
                            // The list is read again from storage when the code is entered, then
                            // written back with the new code appended and also put into the field.
                            val pic_id = Paper.book().read<ArrayList<String>>("PIC_ID")
                            pic_id.add(receiptCode)
                            Paper.book().write("PIC_ID", pic_id)
                            activity.findViewById<TextView>(R.id.sp_receipt_number).text = receiptCode
                        }
                    })
                } else {
                    activity.findViewById<TextView>(R.id.sp_receipt_number).text = item.title
                }
                // Returning true marks the click as handled.
                true
            }

        }
    }

    /**
     * If neither a PIC merchant nor any PIC IDs are stored, shows a non-cancelable [ScanReceiptErrorDialog].
     * @param activity the instance of ScanDetailActivity calling this function
     */
    fun checkOnEmptyResult(activity: ScanDetailActivity) {
        // A missing merchant name falls back to an empty string.
        val merch_name = activity.appPreference.getString("PIC MERCHANT", "")
        Log.d("SCAN_SCAN+", merch_name!!)
        Log.d("SCAN_SCAN+", Paper.book().read<ArrayList<String>?>("PIC_ID").toString())
        // The dialog appears only when both the merchant name and the stored ID list are empty or
        // missing, so either one present is enough to skip it.
        if (merch_name.isNullOrEmpty()) {
            val pic_id = Paper.book().read<ArrayList<String>>("PIC_ID")
            if (pic_id.isNullOrEmpty()) {
                val receiptErrorDialog = ScanReceiptErrorDialog(activity)
                // Made non-cancelable so that back or an outside tap cannot dismiss it.
                receiptErrorDialog.setCancelable(false)
                receiptErrorDialog.show()
            }
        }
    }
}
