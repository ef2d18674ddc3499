/*
 * Runs a parking payment through the SBCheckOut plugin, embedded as a fragment, and pays for it
 * with the user's stored points. onCreate picks the ticket from the "parking_id" extra and creates
 * the plugin in the sandbox environment. It then sets the background image, language and
 * stylesheet, registers this activity as the delegate and starts checkout. The plugin calls back
 * into onStatus and onConductPayment. onStatus stores the transaction that onConductPayment later
 * uses to check points, and it also shows the receipt or returns to MainActivity.
 */
package com.dorlario.mysogo.ui.parking

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.scheidtbachmann.entervocheckoutplugin.core.SBCheckOut
import com.scheidtbachmann.entervocheckoutplugin.delegation.AssetType
import com.scheidtbachmann.entervocheckoutplugin.delegation.Environment
import com.scheidtbachmann.entervocheckoutplugin.delegation.IdentificationType
import com.scheidtbachmann.entervocheckoutplugin.delegation.LogLevel
import com.scheidtbachmann.entervocheckoutplugin.delegation.SBCheckOutDelegate
import com.scheidtbachmann.entervocheckoutplugin.delegation.SBCheckOutStatus
import com.scheidtbachmann.entervocheckoutplugin.dto.SBCheckOutTransaction
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class PayParkingActivity : AppCompatActivity() , SBCheckOutDelegate {

    /**
     * Ticket identifier passed to plugin.start as a barcode. It is replaced only when the
     * launching intent carries a non-null "parking_id" string; otherwise the built-in value is
     * used.
     */
    private var DEMO_TICKET = "869954023633772111"
    private val  API_KEY = "YOUR_API_KEY"
    /**
     * Assigned in onCreate before parkingPaymentCustomizations and payParking run, so both rely on
     * that order.
     */
    lateinit var plugin :SBCheckOut
    /**
     * Latest transaction seen in a preparation or successful payment status. onConductPayment
     * reads its amount and cancels the payment while it is still null.
     */
    private var transactionDetails :SBCheckOutTransaction? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_parking)
        run {
            val extras = intent.extras
            if (extras != null) {
                val newString = extras.getString("parking_id")

                if (newString != null) {
                    DEMO_TICKET = newString
                    Log.v("Scanned Result", DEMO_TICKET)
                }

            }
        }

        // The plugin must exist before customizations and payParking, since both call into it.
        plugin = SBCheckOut.newInstance(API_KEY, Environment.SANDBOX)
        parkingPaymentCustomizations()
        payParking()
    }

    private fun parkingPaymentCustomizations() {
        // Resolves the "splash_back" drawable by name at runtime rather than through a generated R
        // constant.
        val id = resources
            .getIdentifier(
                "splash_back", "drawable",
                applicationContext.packageName
            )
        val drawable: Drawable = resources.getDrawable(id)
        plugin?.setAsset( drawable, AssetType.IMAGE_BACKGROUND)
        plugin?.setLanguage("en")
    }

    internal fun payParking() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // The plugin itself is the fragment, so it is cast to Fragment and replaces whatever is in
        // the R.id.tobeplaced container, under the tag "entervo".
        transaction.replace(
            R.id.tobeplaced,
            plugin as Fragment, "entervo"
        )
        transaction.commit()
        // The delegate is set before start so that status and payment callbacks reach this
        // activity from the first one.
        plugin?.setDelegate(this)
        val css = getCustomStyleSheetAsString("mystyles.css")
        plugin?.setAsset( css, AssetType.STYLESHEET)
        Log.i("DEMOAPP", "Using plugin version " + plugin?.version())
        // Starting checkout is the last step, after the fragment, delegate and assets are in
        // place.
        plugin?.start(DEMO_TICKET, IdentificationType.BARCODE)
    }

    override fun onMessage(level: LogLevel, message: String) {
        Log.i("DEMOAPP", "LOG MESSAGE $message")
    }

    override fun onError(message: String) {
        Log.i("DEMOAPP", "ERROR MESSAGE $message")
    }

    override fun onStatus(newStatus: SBCheckOutStatus, info: SBCheckOutTransaction?) {
        Log.i("DEMOAPP", "NEW STATUS IS " + newStatus.name)
        Log.i("DEMOAPP", "Checkout info:$info")
        // Only a successful finished payment produces a receipt; a failed one or a null info is
        // just logged.
        if (newStatus == SBCheckOutStatus.PAYMENT_FINISHED) {
            if (info != null) {
                if (info.success) {
                    transactionDetails = info
                    Log.i("DEMOAPP", info.toString())
                    // runOnUiThread makes sure the dialog is built on the main thread, whichever
                    // thread delivers the callback.
                    runOnUiThread(Runnable {
                        showReceipt(info)
                    })
                }
            }
        } else if (newStatus == SBCheckOutStatus.PREPARATION_STARTED || newStatus == SBCheckOutStatus.PREPARATION_FINISHED) {
            if (info != null) {
                transactionDetails=info
            }
        } else if (newStatus == SBCheckOutStatus.PRICE_DISPLAY_CANCELLED) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else if (newStatus == SBCheckOutStatus.STATUS_DISPLAY_FINISHED) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

    }

    /**
     * Decides whether to book the payment from the stored "point" preference and the amount of the
     * stored transaction.
     */
    override fun onConductPayment(sessionToken: String) {

        if (transactionDetails != null) {
            Log.i("DEMOAPP", "Session " + transactionDetails!!.amount)
            val userPoints = AppPreference.getInstance(this).getString("point")
            if (userPoints != null){
                val point = userPoints.toInt()
                if (point.toInt() > 0){
                    val amount = transactionDetails!!.amount
                    // Integer division turns points into payable units. For example, 2500 points
                    // gives 2, and an amount of 2.0 is booked while an amount of 2.5 shows the
                    // insufficient points alert.
                    val pointsReq = point / 1000
                    if (pointsReq.toDouble() >= amount) {
                        plugin?.bookPayment(sessionToken)
                    }
                    else{
                        AppUtil.showAlertDialog(this,getString(R.string.app_name),"You have insufficient points to pay for parking.")
                    }
                }else{
                    AppUtil.showAlertDialog(this,getString(R.string.app_name),"You have insufficient points to pay for parking.")
                }
            }else{
                // When no points value is stored, the plugin is told to cancel.
                plugin.cancelPayment()
            }

        }
        else{
            plugin.cancelPayment()
        }

    }

    /**
     * Builds a multi-line receipt from the transaction fields and shows it in a non-cancelable
     * dialog that closes only through OK.
     */
    private fun showReceipt(data: SBCheckOutTransaction) {
        val unique_pay_id = data.unique_pay_id
        val facility = data.facility
        val facility_id = data.facility_id
        val entryTime = formattedTime(data.entrytime)
        val transactionTime = formattedTime(data.transactionTime)
        val amount = data.amount
        val currency = data.currency
        val vat_amount = data.vat_amount
        val vat_rate = data.vat_rate
        val epan = data.epan
        val details = StringBuilder()
        details.append("RECEIPT NO. $unique_pay_id")
        details.append("\nFACILITY $facility ($facility_id)")
        details.append("\nENTRY TIME $entryTime")
        details.append("\nTRANSACTION TIME $transactionTime")
        details.append("\nTOTAL AMOUNT $amount $currency")
        details.append("\nINCLUDING $vat_amount $currency VAT ($vat_rate)")
        details.append("\nTICKET NO. $epan")
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle("YOUR RECEIPT").setMessage(details.toString()).setCancelable(false)
            .setPositiveButton("OK") { dialog, which -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Expects a compact timestamp of at least 14 characters: year at 0–3, month at 4–5, day at
     * 6–7, then hour, minute and second in pairs. It reorders these into "day.month.year
     * hour:minute:second".
     */
    private fun formattedTime(entervoTime: String): String {
        val day = entervoTime.substring(6, 8)
        val month = entervoTime.substring(4, 6)
        val year = entervoTime.substring(0, 4)
        val hour = entervoTime.substring(8, 10)
        val minute = entervoTime.substring(10, 12)
        val second = entervoTime.substring(12, 14)
        return "$day.$month.$year $hour:$minute:$second"
    }

    /**
     * Reads an asset from the classpath under /assets/ one byte at a time into memory and returns
     * it as text, or an empty string if closing fails.
     */
    private fun getCustomStyleSheetAsString(assetName: String): String {
        var fis: InputStream =
            this.javaClass.getResourceAsStream("/assets/$assetName")
        val baos = ByteArrayOutputStream()
        var resS: String =""

        while (true) {
            try {
                val data = fis.read()
                // read returns -1 only at end of stream, which is the loop's only exit.
                if (data == -1) break
                baos.write(data)
            } catch (e: IOException) {
                // keep reading
            }
        }
        try {
            fis.close()
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            resS = baos.toString()
            baos.close()
        } catch (e: IOException) {
        }

        return resS
    }

}
