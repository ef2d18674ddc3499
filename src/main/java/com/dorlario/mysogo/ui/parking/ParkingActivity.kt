/*
 * Hosts a parking checkout screen inside the app's navigation drawer by embedding the SBCheckOut
 * plugin fragment and reacting to its delegate callbacks. init inflates the layout, fills the nav
 * header from preferences, creates the plugin in the sandbox environment and applies a background
 * image and language. payParking then attaches the fragment, registers this activity as delegate,
 * loads a stylesheet and starts a checkout for a fixed ticket. Status callbacks store the latest
 * transaction in transactionDetails, and onConductPayment checks it to decide between booking and
 * cancelling. A successful payment shows a receipt dialog, while cancel or finish events and
 * drawer items return to MainActivity.
 */
package com.dorlario.mysogo.ui.parking

import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseNavActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils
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

/**
 * Serves as the MVP view for ParkingPresenter and as the plugin's delegate, so plugin events
 * arrive in onMessage, onError, onStatus and onConductPayment.
 */
class ParkingActivity : BaseNavActivityMVP<ParkingPresenter>(-1), ParkingView, SBCheckOutDelegate {

    private val API_KEY = "YOUR_ENTERVO_API_KEY"  // replace with your given apiKey for sdk initialization
    private val DEMO_TICKET = "869954023633772112" // replace with your given demoTicket for demo presentation

    /**
     * Holds the latest transaction reported by onStatus; it stays null until a preparation status
     * or a successful payment status carries info, and onConductPayment cancels while it is null.
     */
    private var transactionDetails: SBCheckOutTransaction? = null
    private var point: String = ""


    lateinit var parkingPresenter: ParkingPresenter
    lateinit var toolbarNav: Toolbar
    /**
     * Assigned in init before parkingPaymentCustomizations and payParking run; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var plugin: SBCheckOut



    override fun init() {
        val view = this.findViewById<FrameLayout>(R.id.content)
        layoutInflater.inflate(R.layout.activity_pay_parking, view as ViewGroup)
        toolbarNav = findViewById(R.id.tb_nav) as Toolbar
        setSupportActionBar(toolbarNav)

        toolbarNav.findViewById<AppCompatImageView>(R.id.iv_burgur).setOnClickListener {
            onBackButtonPressed()
        }

        val userName: String
        val point: String

        // The !! throws NullPointerException if the preference lookup returns null; otherwise the
        // stored name is shown in the nav header.
        if (mPreference.getString("user_name")!!.isNotEmpty()) {
            userName = mPreference.getString("user_name")!!
        } else {
            userName = ""
        }

        if (mPreference.getString("point")!!.isNotEmpty()) {
            point = mPreference.getString("point")!!
        } else {
            point = ""
        }

        setNavHeader(userName, point)
        // Order matters here: the plugin must exist before the customizations and payParking use
        // it, and the customizations are applied before start is called.
        plugin = SBCheckOut.newInstance(API_KEY, Environment.SANDBOX)
        parkingPaymentCustomizations()
        payParking()

    }

    private fun parkingPaymentCustomizations() {
        // Resolves the drawable by name at runtime; getIdentifier returns 0 when no such resource
        // exists, and getDrawable(0) then throws Resources.NotFoundException.
        val resourcesId = resources.getIdentifier("splash_back", "drawable", applicationContext.packageName)
        val drawable = resources.getDrawable(resourcesId)

        plugin.setAsset(drawable, AssetType.IMAGE_BACKGROUND)
        plugin.setLanguage("en")
    }

    override fun afterViews() {
        super.afterViews()
    }

    override fun instantiatePresenter(): ParkingPresenter {
        parkingPresenter = ParkingPresenter(this)
        return parkingPresenter
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }


    override fun onBackButtonPressed() {}

    /**
     * Lets the base class handle back first, then opens MainActivity and finishes this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onClickHome() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onClickProduct() {
    }

    override fun onClickTreatment() {
    }

    /**
     * Each drawer item starts MainActivity with its own integer extra (1 news, 2 directory, 3
     * reward, 4 RSVP, 5 wallet, 6 profile), and finishAffinity also finishes the activities below
     * this one in the task.
     */
    override fun onClickNews() {
        val intent = Intent(this, MainActivity::class.java).putExtra("", 1)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickDirectory() {
        val intent = Intent(this, MainActivity::class.java).putExtra("", 2)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickReward() {
        val intent = Intent(this, MainActivity::class.java).putExtra("", 3)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickWallet() {
        val intent = Intent(this, MainActivity::class.java).putExtra("", 5)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickRSVP() {
        val intent = Intent(this, MainActivity::class.java).putExtra("", 4)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickProfile() {
        val intent = Intent(this, MainActivity::class.java).putExtra("", 6)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickChat() {
    }

    /**
     * How to integrate the plugin with your app
     *
     * if you want to use a custom style sheet simply call the method setAsset with file
     */
    internal fun payParking() {

        val tag = "entervo"

        // Puts the plugin, cast to Fragment, into the tobeplaced container under the tag
        // "entervo"; commit schedules the transaction rather than running it immediately.
        this.supportFragmentManager.beginTransaction().run {
            replace(R.id.tobeplaced, plugin as Fragment, tag)
            commit()
        }


        // The delegate is registered before start so that status, log and payment callbacks from
        // this run reach this activity.
        plugin.setDelegate(this)

        // The stylesheet text is handed to the plugin as a STYLESHEET asset before the checkout
        // starts.
        val cssString = this.getCustomStyleSheetAsString("mystyles.css")
        plugin.setAsset(cssString, AssetType.STYLESHEET)

        Log.i("DEMOAPP", "Using plugin version " + plugin.version())
        // Begins checkout for DEMO_TICKET, identified as a barcode; progress then arrives through
        // onStatus.
        plugin.start(DEMO_TICKET, IdentificationType.BARCODE)
    }


    override fun onMessage(level: LogLevel, message: String) {
        Log.i("DEMOAPP", "LOG MESSAGE $message")
    }

    override fun onError(message: String) {
        Log.i("DEMOAPP", "ERROR MESSAGE $message")
    }


    /**
     * Logs every status, then acts only on payment-finished, the two preparation statuses,
     * price-display-cancelled and status-display-finished, ignoring all others.
     */
    override fun onStatus(newStatus: SBCheckOutStatus, info: SBCheckOutTransaction?) {
        Log.i("DEMOAPP", "NEW STATUS IS " + newStatus.name)
        Log.i("DEMOAPP", "Checkout info:" + info)

        when (newStatus) {
            SBCheckOutStatus.PAYMENT_FINISHED -> {
                if (info != null && info.success) {
                    transactionDetails = info
                    Log.i("DEMOAPP", info.toString())

                    // runOnUiThread ensures the dialog is built on the main thread, whichever
                    // thread delivered the callback.
                    runOnUiThread {   // show a receipt if the payment is successfully booked

                        showReceipt(info)

                    }
                }
            }
            // Storing the prepared transaction here is what later lets onConductPayment book
            // instead of cancel.
            SBCheckOutStatus.PREPARATION_STARTED, SBCheckOutStatus.PREPARATION_FINISHED -> {
                if (info != null) {
                    transactionDetails = info
                }
            }

            SBCheckOutStatus.PRICE_DISPLAY_CANCELLED -> {  // if the payment process is cancelled by the user

                startActivity(Intent(this, MainActivity::class.java))
                finish()

            }
            SBCheckOutStatus.STATUS_DISPLAY_FINISHED -> {  // if the payment is finished

                startActivity(Intent(this, MainActivity::class.java))
                finish()

            }
            else -> {
            }
        }
    }

    /**
     * Books with the plugin's session token only if onStatus has already recorded a transaction;
     * if this call comes before any preparation status carried info, the payment is cancelled
     * instead.
     */
    override fun onConductPayment(sessionToken: String) {
        if (this.transactionDetails != null) {
            Log.i("DEMOAPP", "Session " + transactionDetails?.amount)
            plugin.bookPayment(sessionToken)
        } else {
            plugin.cancelPayment()
        }
    }

    /**
     * Builds a seven-line plain-text receipt from the transaction fields; both times pass through
     * formattedTime, so a malformed time string throws here.
     */
    private fun showReceipt(data: SBCheckOutTransaction) {

        val payId = data.unique_pay_id
        val facility = data.facility
        val facilityId = data.facility_id
        val entryTime = formattedTime(data.entrytime)
        val time = formattedTime(data.transactionTime)
        val amount = data.amount
        val currency = data.currency

        val vatAmount = data.vat_amount
        val vatRate = data.vat_rate
        val ticket = data.epan

        val receipt = "RECEIPT NO. $payId\n" +
                "FACILITY $facility ($facilityId)\n" +
                "ENTRY TIME $entryTime\n" +
                "TRANSACTION TIME $time\n" +
                "TOTAL AMOUNT $amount $currency\n" +
                "INCLUDING $vatAmount $currency VAT ($vatRate)\n" +
                "TICKET NO. $ticket"

        // The dialog is not cancelable, so back presses and outside taps leave it open and only OK
        // closes it.
        AlertDialog.Builder(this)
                .setTitle("YOUR RECEIPT")
                .setMessage(receipt)
                .setCancelable(false)
                .setPositiveButton("OK") { dialog, _ -> dialog.cancel() }
                .create()
                .show()
    }

    /**
     * Expects at least 14 characters laid out as yyyyMMddHHmmss and rearranges them by position
     * into dd.MM.yyyy HH:mm:ss; shorter input throws StringIndexOutOfBoundsException, and
     * characters after the fourteenth are ignored.
     */
    private fun formattedTime(entervoTime: String): String {
        val date = entervoTime

        val day = date.substring(6, 8)
        val month = date.substring(4, 6)
        val year = date.substring(0, 4)
        val hour = date.substring(8, 10)
        val minutes = date.substring(10, 12)
        val seconds = date.substring(12, 14)

        return "$day.$month.$year $hour:$minutes:$seconds"
    }

    /**
     * Reads the named file from the classpath path /assets/ one byte at a time and decodes the
     * bytes with the platform default charset. A missing resource leaves inputStream null, so the
     * !! throws NullPointerException. If closing the stream throws, the initial empty value is
     * returned.
     */
    private fun getCustomStyleSheetAsString(fileName: String): String {
        var s = ""
        val inputStream = PayParkingActivity::class.java.getResourceAsStream("/assets/$fileName")
        val buf = ByteArrayOutputStream()
        var b: Int
        while (true) {
            try {
                b = inputStream!!.read()
                if (b == -1) {
                    break
                }
                buf.write(b)
            } catch (e: IOException) {
            }

        }
        try {
            inputStream!!.close()
            s = buf.toString()
            buf.close()
        } catch (e: IOException) {
        }

        return s
    }


    /**
     * The drawer layout is the activity's root, and init inflates the parking content into its
     * content frame.
     */
    override fun getLayoutId(): Int = R.layout.drawer_layout

}
