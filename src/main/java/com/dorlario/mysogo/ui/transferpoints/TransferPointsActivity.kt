/*
 * Shows a screen for transferring points from the signed-in customer to another user identified by
 * a QR code passed in the launching intent. onCreate shows the stored balance and starts
 * getProfile, which loads the recipient's name and picture. A tap on the transfer button checks
 * the amount against the stored balance and then calls transferPoints. Both requests run on an IO
 * thread and deliver results on the main thread; a status asking for a new token, or any error,
 * goes to AppUtil.refreshToken, whose listener repeats the same call. The stored "point"
 * preference is read at start and on each tap, and is rewritten only after a successful transfer.
 */
package com.dorlario.mysogo.ui.transferpoints

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.view.listener.RefreshTokenListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

class TransferPointsActivity : AppCompatActivity(), View.OnClickListener {

    @Inject
    lateinit var atriaAPI: SogoAPI

    /**
     * Starts as the intent's "qrcode" extra; once the profile loads it holds the profile's qrcode,
     * which transferPoints sends as the recipient.
     */
    private var userQrCode: String? = null
    private var mPreferences: AppPreference? = null

    /**
     * Profile request, disposed in onDestroy.
     */
    private var subscription: Disposable? = null
    /**
     * Transfer request; onClick also checks it to ignore taps while the previous one is not yet
     * disposed.
     */
    private var transferSubscription: Disposable? = null

    /**
     * Balance computed before the transfer is sent; saved only when the server reports success.
     */
    private var newPoints: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_points)
        // The !! in getProfile makes this extra required.
        userQrCode = intent.getStringExtra("qrcode")
        mPreferences = AppPreference.getInstance(this@TransferPointsActivity)
        atriaAPI = AppUtil.getRetrofit()

        // Stored as text and may contain commas; onClick strips them before doing arithmetic.
        val userPoints = mPreferences!!.getString("point")

        findViewById<TextView>(R.id.tv_your_points).text = "${getString(R.string.text_you_have)} $userPoints pts"

        findViewById<Button>(R.id.btn_transfer).setOnClickListener(this)

        getProfile()
    }

    private fun getProfile() {
        if (!AppUtil.isInternetAvailable(this)) {
            Toast.makeText(this, "Please check your iternet connection", Toast.LENGTH_SHORT).show()
        } else {
            // Uses a fresh instance from AppUtil.getRetrofit() rather than the atriaAPI field.
            subscription = AppUtil.getRetrofit()
                .profileAPIFromTransferPoints(  userQrCode!!,
                    "44",
                    AppUtil.unixTimeStamp().toString(),
                    AppUtil.getVCKey(),
                    AppUtil.getOsVersion(this),
                    AppUtil.getDeviceName(this),
                    AppUtil.getDeviceLayoutType(this),
                    AppUtil.getApplicationToken(),
                    AppUtil.getLanguage(),
                    AppUtil.getDeviceId(this),
                    AppUtil.getDeviceLayoutType(this), "dd"
                                               )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnTerminate {
                }
                .subscribe({
                               // A status containing "get new token" in any case starts a token
                               // refresh, and on success getProfile runs again from the start.
                               if (it.body()!!.status!!.contains("get new token", ignoreCase = true)) {
                                   AppUtil.refreshToken(this@TransferPointsActivity, it.body()!!.status.toString(), atriaAPI, object : RefreshTokenListener {
                                       override fun refreshed() {
                                           getProfile()
                                       }

                                       override fun normalError(error: String) {
                                           AppUtil.showAlertDialog(this@TransferPointsActivity, getString(R.string.app_name), error)
                                       }
                                   })
                               } else {
                                   // Exact, case-sensitive match here, unlike the case-insensitive
                                   // check in transferPoints.
                                   if (it.body()!!.status == "success") {
                                       Log.d("val", "response values " + it.body()!!.profile!!.name)
                                       findViewById<TextView>(R.id.tv_user_name).text = "Transfer Points to " + it.body()!!.profile!!.name!!.uppercase(Locale.getDefault())
                                       // Later transfers go to the qrcode the server returns, not
                                       // the one from the intent.
                                       userQrCode = it.body()!!.profile!!.qrcode
                                       // An empty picture URL hides the image view instead of
                                       // loading anything.
                                       if (it.body()!!.profile!!.profile!!.isNotEmpty()) {
                                           Glide.with(this@TransferPointsActivity.applicationContext).load(it.body()!!.profile!!.profile!!).into(findViewById<ImageView>(R.id.iv_profile_image))
                                       } else {
                                           findViewById<ImageView>(R.id.iv_profile_image).visibility = View.GONE
                                       }
                                   } else {
                                       AppUtil.showAlertDialog(this@TransferPointsActivity, getString(R.string.app_name), it.body()!!.message!!)
                                   }
                               }
                           }, {
                               // The error path also goes through refreshToken, with the
                               // throwable's message as input, and listens for a retry or an error
                               // dialog.
                               AppUtil.refreshToken(this@TransferPointsActivity, it.message.toString(), atriaAPI, object : RefreshTokenListener {
                                   override fun refreshed() {
                                       getProfile()
                                   }

                                   override fun normalError(error: String) {
                                       AppUtil.showAlertDialog(this@TransferPointsActivity, getString(R.string.app_name), error)
                                   }
                               })
                           })
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_transfer -> {
                // A non-null subscription that is not yet disposed means a request is still
                // pending, so the tap is dropped and the request is not sent twice.
                if (transferSubscription?.isDisposed == false) return

                // Commas are removed and an empty field counts as "0". For example, "1,200"
                // becomes "1200".
                val transferPoints = findViewById<EditText>(R.id.et_points).text.toString().replace(",", "").ifEmpty { "0" }
                val pointsAvailable = mPreferences!!.getString("point")!!
                val oldPointsModified = pointsAvailable.replace(",", "")

                // Compares whole numbers after removing commas. For example, a stored balance of
                // "1,250" and an input of "200" give 1250 and 200, so the transfer goes ahead.
                if (transferPoints.toInt() > oldPointsModified.toInt()) {
                    AppUtil.showAlertDialog(this, "Transfer failed", "You do not have sufficient points")
                } else {
                    // Using the example above, newPoints becomes "1050". It is computed now but
                    // written to preferences only in the success branch.
                    newPoints = "${oldPointsModified.toInt() - transferPoints.toInt()}"
                    transferPoints(transferPoints)
                }
            }
        }
    }

    private fun transferPoints(transferPoints: String) {
        // Sends the recipient's qrcode, the sender's stored customer_id and the amount without
        // commas.
        transferSubscription = AppUtil.getRetrofit()
            .transferPoints(
                "44",
                userQrCode!!,
                mPreferences!!.getString("customer_id")!!,
                transferPoints,
                "transfer",
                AppUtil.unixTimeStamp().toString(),
                AppUtil.getVCKey(),
                AppUtil.getOsVersion(this),
                AppUtil.getDeviceName(this),
                AppUtil.getDeviceLayoutType(this),
                AppUtil.getApplicationToken()
                           )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnTerminate {
            }
            .subscribe({
                           // On a token request the refresh listener runs transferPoints again
                           // with the same amount, which replaces transferSubscription.
                           if (it.body()!!.status!!.contains("get new token", ignoreCase = true)) {
                               AppUtil.refreshToken(this@TransferPointsActivity, it.body()!!.status.toString(), atriaAPI, object : RefreshTokenListener {
                                   override fun refreshed() {
                                       transferPoints(transferPoints)
                                   }

                                   override fun normalError(error: String) {
                                       AppUtil.showAlertDialog(this@TransferPointsActivity, getString(R.string.app_name), error)
                                   }
                               })
                           } else {
                               val response = it.body()
                               Log.d("Transfer json ", "json " + it.body().toString())
                               if (response != null) {
                                   // Case-insensitive match, so "Success" also counts.
                                   if (response.status.equals("success", true)) {
                                       // Saves the new balance under the same "point" key that
                                       // onCreate and onClick read, so the next screen shows the
                                       // reduced total.
                                       mPreferences!!.putString("point", newPoints)
                                       Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                                       // Closes the screen after a successful transfer.
                                       finish()
                                   } else {
                                       // A non-success status and a null body both lead to the
                                       // same generic toast, and the screen stays open.
                                       invalidTransfer()
                                   }
                               } else {
                                   invalidTransfer()
                               }
                           }
                       }, {
                           // A failed request goes through refreshToken, which either retries the
                           // same amount or shows the error.
                           AppUtil.refreshToken(this@TransferPointsActivity, it.message.toString(), atriaAPI, object : RefreshTokenListener {
                               override fun refreshed() {
                                   transferPoints(transferPoints)
                               }

                               override fun normalError(error: String) {
                                   AppUtil.showAlertDialog(this@TransferPointsActivity, getString(R.string.app_name), error)
                               }
                           })
                       })
    }

    override fun onDestroy() {
        // Disposing both requests stops their callbacks from running after the activity is gone.
        subscription?.dispose()
        transferSubscription?.dispose()
        super.onDestroy()
    }

    /**
     * Shows a short toast and leaves the activity open so the user can try again.
     */
    private fun invalidTransfer() {
        Toast.makeText(this, "Could not transfer, please try again later", Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows a toast and closes the activity.
     */
    private fun invalidUser() {
        Toast.makeText(this, "User not found", Toast.LENGTH_SHORT).show()
        finish()
    }
}
