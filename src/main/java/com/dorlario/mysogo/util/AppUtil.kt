package com.dorlario.mysogo.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.dorlario.mysogo.App
import com.dorlario.mysogo.BuildConfig
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.SogoAPI
import com.dorlario.mysogo.data.remote.model.dashboard.DashboardResponse
import com.dorlario.mysogo.data.remote.model.directory.category.DirectoryCategoryResponse
import com.dorlario.mysogo.data.remote.model.directory.floor.DirectoryFloorResponse
import com.dorlario.mysogo.di.module.NetModule
import com.dorlario.mysogo.util.constant.AppConstant
import com.dorlario.mysogo.util.constant.PrefConstant
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.listener.RefreshTokenListener
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.text.NumberFormat
import java.util.Locale

/**
 * App-wide state and helpers: the fields every request carries, the server API, shared
 * selections (mall, share target, images) and the plain dialogs. Several values are reachable
 * both as a property and as a get/set function, because callers use both forms; @JvmField keeps
 * the two from clashing on the JVM.
 */
class AppUtil {
    companion object {

        // ---- Request fields ----

        /** The "vc" field: the app's version code. Callers spell it three ways. */
        @JvmField val vcKey = BuildConfig.VERSION_CODE.toString()
        @JvmField val vCKey = vcKey
        @JvmField val VCKey = vcKey
        fun getVCKey() = vcKey

        /** The "sectoken" field, set at login and cleared at logout. */
        @JvmField var applicationToken = ""
        fun getApplicationToken() = applicationToken
        fun setApplicationToken(token: String) {
            applicationToken = token
        }

        /** The "lang" field; the language dialog changes it. */
        @JvmField var language = "en"
        fun getLanguage() = language
        fun setLanguage(lang: String) {
            language = lang
        }

        /** Seconds since the epoch, sent as the "date" field. */
        fun unixTimeStamp() = System.currentTimeMillis() / 1000

        fun getOsVersion(context: Context) = "Android ${Build.VERSION.RELEASE}"

        fun getDeviceName(context: Context) = "${Build.MANUFACTURER} ${Build.MODEL}"

        /** "tablet" on large screens, otherwise "phone". */
        fun getDeviceLayoutType(context: Context) = if (isTablet(context)) "tablet" else "phone"

        fun isTablet(context: Context) =
            (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE

        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        fun deviceId(context: Context) = getDeviceId(context)

        /**
         * The "pvc" field: SHA-256, in lower-case hex, of the call's key value (e-mail, customer
         * id, card or receipt number).
         */
        fun getHello(value: String) =
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
                .joinToString("") { "%02x".format(it) }

        @JvmField var latitude = 0.0
        @JvmField var longitude = 0.0

        // ---- Server ----

        private var api: SogoAPI? = null
        private var apiBaseUrl: String? = null

        /**
         * The server API on the base URL stored under PrefConstant.BASE_URL. It is built again
         * whenever that setting has changed since the last call.
         */
        val retrofit: SogoAPI
            @JvmName("retrofitApi") get() {
                val baseUrl = AppPreference.getInstance(App.instance!!)
                    .getString(PrefConstant.BASE_URL, AppConstant.LIVE_BASE_URL)
                if (api == null || baseUrl != apiBaseUrl) {
                    api = NetModule().provideRetrofit().create(SogoAPI::class.java)
                    apiBaseUrl = baseUrl
                }
                return api!!
            }

        fun getRetrofit() = retrofit

        val gson = Gson()

        fun isInternetAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }

        /**
         * A status asking for a new token ("get new token") fetches one for the stored customer,
         * keeps it and calls refreshed(); any other status, or a failed refresh, goes to
         * normalError().
         */
        fun refreshToken(context: Context, status: String, sogoAPI: SogoAPI, listener: RefreshTokenListener) {
            if (!status.contains("get new token", ignoreCase = true)) {
                listener.normalError(status)
                return
            }
            val preference = AppPreference.getInstance(context)
            sogoAPI.refreshToken(preference.getString(PrefConstant.CUSTOMER_ID, "")!!, vcKey,
                unixTimeStamp().toString(), applicationToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    val token = response.body()?.token
                    if (response.isSuccessful && !token.isNullOrEmpty()) {
                        applicationToken = token
                        preference.putString(PrefConstant.USER_TOKEN, token)
                        listener.refreshed()
                    } else {
                        listener.normalError(response.body()?.message ?: response.message())
                    }
                }, { listener.normalError(it.message.toString()) })
        }

        fun logFirebaseEvent(context: Context, id: String, name: String, type: String) {
            LogSOGOEvents.doEventLog(context, name)
        }

        // ---- Shared state ----

        /** The mall the screens show; 0 until one is chosen. */
        @JvmField var currentMall = 0
        fun getCurrentMall() = currentMall
        fun setCurrentMall(id: Int) {
            currentMall = id
        }

        /** The mall picked for the directory and facilities. */
        @JvmField var mall = 0
        fun getMall() = mall
        fun setMall(id: Int) {
            mall = id
        }

        @JvmField val is_multi = true
        fun is_multi() = is_multi
        @JvmField val is_third = true
        fun is_third() = is_third
        val is_staging = false
        var robo = false

        /** Points given for registering and for completing the profile. */
        @JvmField var register = ""
        fun setRegister(points: String) {
            register = points
        }
        @JvmField var completeprofile = ""
        fun getCompleteprofile() = completeprofile
        fun setCompleteprofile(points: String) {
            completeprofile = points
        }

        var dashboardResponse: DashboardResponse? = null
        @JvmField var floorResponse: DirectoryFloorResponse? = null
        fun getFloorResponse() = floorResponse
        fun setFloorResponse(response: DirectoryFloorResponse) {
            floorResponse = response
        }
        private var categoryResponse: DirectoryCategoryResponse? = null
        fun setCategoryResponse(response: DirectoryCategoryResponse) {
            categoryResponse = response
        }

        /** Country names and their dial codes, index for index; the server list replaces them. */
        @JvmField var phoneCountryCodeDisplay = listOf("Malaysia", "Singapore")
        @JvmField var phoneCountryCodeValues = listOf("+60", "+65")
        fun getPhoneCountryCodeDisplay() = phoneCountryCodeDisplay
        fun getPhoneCountryCodeValues() = phoneCountryCodeValues

        /** Spinner entries; a position is the gender code sent to the server. */
        val genderList = listOf("Choose Gender", "Male", "Female")

        /** The wallet item being shared and who it goes to. */
        @JvmField var shareItemId = ""
        @JvmField var shareEventType = ""
        @JvmField var shareCouponId = ""
        @JvmField var shareRecipientid = ""
        @JvmField var shareFriName = ""
        fun setShareItemId(id: String) {
            shareItemId = id
        }
        fun setShareEventType(type: String) {
            shareEventType = type
        }
        fun setShareCouponId(id: String) {
            shareCouponId = id
        }
        fun setShareRecipientid(id: String) {
            shareRecipientid = id
        }
        fun setShareFriName(name: String) {
            shareFriName = name
        }
        fun getShareFriName() = shareFriName

        var imageUri: Uri? = null
        @JvmField var imageNewUri: Uri? = null
        fun getImageNewUri() = imageNewUri

        // ---- Checks and formatting ----

        fun isValidEmail(email: CharSequence?) =
            !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

        /** A mobile number has 8 to 11 digits. */
        fun checkMobilelength(phone: String) = phone.length in 8..11

        fun validatePasswordLength(password: String) = password.length >= 8

        /** At least 8 characters, with at least one letter and one digit. */
        fun validatePasswordForAlphanumeric(password: String) =
            validatePasswordLength(password) && password.any { it.isLetter() } && password.any { it.isDigit() }

        /** "1200" gives "1,200". */
        fun getCurrencyFormattedString(value: String): String =
            NumberFormat.getNumberInstance(Locale.US).format(value.toDouble())

        // ---- Images ----

        fun bitMapToString(bitmap: Bitmap): String {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        }

        fun stringToBitMap(image: String): Bitmap? {
            val bytes = Base64.decode(image, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        /** The Base64 JPEG of the bitmap the view shows. */
        fun getImageBase64(imageView: ImageView?) =
            bitMapToString((imageView!!.drawable as BitmapDrawable).bitmap)

        fun convertCompressedByteArrayToBitmap(data: ByteArray): Bitmap =
            BitmapFactory.decodeByteArray(data, 0, data.size)

        /** The file path behind a media content URI, or the URI's own path if it has none. */
        fun getRealPathFromURI(uri: Uri, context: Context): String? {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    }
                }
            return uri.path
        }

        /** Draws text as a QR code, as wide as the screen, into the view. */
        fun generateQrCode(activity: Activity, text: String, imageView: ImageView?) {
            val size = activity.resources.displayMetrics.widthPixels
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
            val pixels = IntArray(matrix.width * matrix.height) {
                if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
            }
            imageView?.setImageBitmap(
                Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            )
        }

        // ---- Keyboard ----

        fun hideKeyboard(activity: Activity) {
            val view = activity.currentFocus ?: View(activity)
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun openKeyboard(activity: Activity) {
            val view = activity.currentFocus ?: return
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        fun requestFocus(view: View, activity: Activity) = Validations.requestFocus(view, activity)

        // ---- Dialogs ----

        interface AlertInterface {
            fun onOkCLick()
        }

        /** OK runs onConfirm, which by default is onOkClick; Cancel runs onCancelClick. */
        interface TwoAlertInterface {
            fun onOkClick() {}
            fun onCancelClick() {}
            fun onConfirm() = onOkClick()
        }

        interface EnterReceiptCallBack {
            fun onReceiptEntered(receiptCode: String)
        }

        /** A message with an OK button, whose click runs the callback. Back does not close it. */
        fun showDialogWithCallBack(activity: Activity?, title: String?, message: String?, alertInterface: AlertInterface?) {
            AlertDialog.Builder(activity ?: return)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(alertInterface == null)
                .setPositiveButton(android.R.string.ok) { _, _ -> alertInterface?.onOkCLick() }
                .show()
        }

        fun showAlertDialog(activity: Activity?, title: String?, message: String?) =
            showDialogWithCallBack(activity, title, message, null)

        fun showAlertWithTitleDialog(activity: Activity?, title: String?, message: String?) =
            showAlertDialog(activity, title, message)

        fun showAlertWithButtonDialog(activity: Activity, title: String?, message: String?, buttonText: String) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show()
        }

        /** OK runs the callback; Cancel only closes. */
        fun showTwoButtonDialog(activity: Activity, title: String?, message: String?, alertInterface: AlertInterface) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> alertInterface.onOkCLick() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        fun showTwoClickDialog(activity: Activity, title: String?, message: String?, twoAlertInterface: TwoAlertInterface) {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> twoAlertInterface.onConfirm() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> twoAlertInterface.onCancelClick() }
                .show()
        }

        /** Tells a tourist member that the reward needs a verified NRIC. */
        fun showTouristCheckDialog(activity: Activity) =
            showAlertDialog(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.dialog_tourist_check_message))

        /** Asks for a receipt number; OK hands the typed text to the callback. */
        fun showEnterReceiptDialog(activity: Activity, callBack: EnterReceiptCallBack) {
            val input = EditText(activity)
            AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_enter_receipt_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ -> callBack.onReceiptEntered(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
