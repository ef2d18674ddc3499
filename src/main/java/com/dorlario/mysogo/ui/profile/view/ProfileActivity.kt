/*
 * Shows the signed-in member's loyalty profile: card tier, point balances, expiry, purchase value
 * and password options, plus a member barcode preview with pay-by-points. afterViews wires the
 * click listeners and calls getProfile, which either replays the cached profile JSON or fetches it
 * with Retrofit. Both routes end in profileResponse, which fills the views and stores the fields
 * the barcode dialog later reads. Tapping the crown barcode or activating pay-by-points sets a
 * one-shot flag and reloads through the presenter, so the dialog opens once fresh values arrive.
 * Swipe-to-refresh allows online fetching and onPause turns it off again.
 */
package com.dorlario.mysogo.ui.profile.view

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.eventbus.MigratedUser
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.dailyReward.DailyRewardActivity
import com.dorlario.mysogo.ui.invite.InviteFriendsActivity
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordActivity
import com.dorlario.mysogo.ui.profile.view.verifyPhone.VerifyPhoneActivity
import com.dorlario.mysogo.ui.settings.AppSettingsActivity
import com.dorlario.mysogo.ui.transaction.TransactionHistoryActivity
import com.dorlario.mysogo.ui.transaction.setPassword.SetPasswordActivity
import com.dorlario.mysogo.ui.wallet.WalletFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.BarcodePreview
import com.dorlario.mysogo.util.ImageSelect
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.offline_caching.GetJsonResponse
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils
import com.dorlario.mysogo.util.offline_caching.SaveJsonResponses
import com.dorlario.mysogo.view.dialog.PayByPointsCaution
import com.dorlario.mysogo.view.listener.PayWithPointListener
import com.theartofdev.edmodo.cropper.CropImage
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import timber.log.Timber

class ProfileActivity : BaseFragmentMVP<ProfilePresenter>(), ProfileView, View.OnClickListener,
    PayWithPointListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity, cast in afterViews and again in onResume; used for navigation, dialogs and
     * Glide loads, so it must be set before any of those run.
     */
    lateinit var homeActivity: MainActivity
    /**
     * Assigned in afterViews; reading it earlier throws UninitializedPropertyAccessException, so
     * getProfile and every callback rely on afterViews having run first.
     */
    internal lateinit var appPreference: AppPreference
    private lateinit var mPresenter: ProfilePresenter
    /**
     * Created only once camera permission is available; onActivityResult dereferences it with !!,
     * so an image result needs this selector to exist.
     */
    private var imageSelector: ImageSelect? = null
    private var mAttachOrNot = false

    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f

    private var isFullScreen = true
    /**
     * Request code for the storage permission; onRequestPermissionsResult turns a grant for it
     * into the camera-permission step.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    /**
     * Request code for the camera permission; a grant for it opens the image chooser.
     */
    private val REQUEST_CAMERA_ASK_PERMISSIONS = 456789
    /**
     * Member card number, kept from the last profile with a non-empty cardno and passed to the
     * barcode dialog.
     */
    internal var memberId = ""
    /**
     * Display name chosen in profileResponse, either the full name or first plus last name, and
     * passed to the barcode dialog.
     */
    internal var name = ""
    /**
     * Value handed to the barcode dialog; profileResponse fills it from pointsRedeem, not from the
     * balance shown on screen.
     */
    internal var points = ""
    private var qrImage: String? = ""
    /**
     * Replaced only by a non-empty phone, so an empty value in a later profile keeps the earlier
     * number; updateNricResponse branches on whether it is empty.
     */
    private var phone: String? = ""
    var payableByPoints = false

    /**
     * Defaults to true, so the daily-rewards row stays visible when the profile omits the flag.
     */
    private var showDailyRewards: Boolean = true

    /**
     * One-shot request to open the barcode dialog. The crown tap and refreshProfile set it, and
     * profileResponse clears it after showing the dialog. A failed response leaves it set, so the
     * next successful profile opens the dialog.
     */
    private var toShowPayByPointsDialog = false

    /**
     * Copied from possible_to_pay_by_points, with false when missing, and passed in three argument
     * positions of BarcodePreview.showDialog.
     */
    internal var payable_by_points = false
    /**
     * Nullable module switch from the profile; a null value reaches the dialog as false.
     */
    internal var showPayByPointsModule: Boolean? = false
    /**
     * Countdown value for the barcode dialog; 1 is used whenever the profile has none.
     */
    internal var countDownTimer = 1L

    private var selectingImage = false
    /**
     * Cycled by updateView through 0, 1 and 2.
     */
    var cardType: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_new
    }

    override fun instantiatePresenter(): ProfilePresenter {
        mPresenter = ProfilePresenter(this)

        return ProfilePresenter(this)
    }

    override fun updateProfileResponse(commonResponse: CommonResponse) {

    }

    override fun timeEnded() {
        super.timeEnded()
    }

    override fun showError(messageId: Int) {
        super.showError(messageId)
    }

    /**
     * Finds the clicked button by comparing its identity with views looked up by id in the current
     * root. The tv_set_password listener is attached only in profileResponse, and only when no
     * password is saved.
     */
    override fun onClick(v: View) {
        if (v === requireView().findViewById<View>(R.id.iv_back)) {
            // Starts MainActivity fresh and finishes the current host instead of just popping
            // back.
            startActivity(Intent(requireActivity(), MainActivity::class.java))
            activity?.finish()
        } else if (v === requireView().findViewById<View>(R.id.crown_barcode)) {
            // The loading indicator is shown before the id checks, and no request is made when the
            // customer or merchant id is missing from preferences.
            showLoading()
            val customerId = appPreference.getString("customer_id")
            if (customerId != null) {
                val merchantId = appPreference.getString("merchant_id")
                if (merchantId != null) {
                    // The IO launch switches straight back to Main, so setting the flag and
                    // calling the presenter both happen on the main thread.
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Reload the profile so that the barcode preview is shown afterwards
                        withContext(Dispatchers.Main) {
                            // Must be set before the request, because profileResponse checks it
                            // when the reloaded profile arrives.
                            toShowPayByPointsDialog = true
                            getPresenter().profileAPI(customerId, merchantId)
                        }
                    }
                }
            }
        } else if (v === requireView().findViewById<View>(R.id.tv_transaction_history)) {
            startActivity(Intent(homeActivity, TransactionHistoryActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.tv_set_password)) {
            SetPasswordActivity.startSetPasswordActivity(homeActivity, "", "", "", "", "", "", "")
        } else if (v === requireView().findViewById<View>(R.id.tv_change_password)) {
            startActivity(Intent(homeActivity, ProfilePasswordActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.tv_edit_profile)) {
            // Sticky post, so ProfileEditActivity can still receive the event after it starts and
            // subscribes.
            EventBus.getDefault().postSticky(MigratedUser(false))
            startActivity(Intent(homeActivity, ProfileEditActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.tv_profile_rewards)) {
            // Swaps the host's content to a new WalletFragment under the tag "wallet" rather than
            // starting an activity.
            homeActivity.changeFragment(WalletFragment(), "wallet")
        } else if (v === requireView().findViewById<View>(R.id.tv_app_setting)) {
            // The view with id tv_app_setting opens the invite-friends screen; the settings screen
            // is reached through tv_profile_setting below.
            startActivity(Intent(homeActivity, InviteFriendsActivity::class.java))
        } else if (v === requireView().findViewById<View>(R.id.tv_profile_dailyrewards)) {
            homeActivity.startActivity(
                Intent(
                    homeActivity,
                    DailyRewardActivity::class.java
                )
            )
        } else if (v === requireView().findViewById<View>(R.id.tv_profile_game)) {
            // Placeholder action that only shows an alert.
            AppUtil.showAlertDialog(homeActivity, "", "Coming Soon")
        } else if (v === requireView().findViewById<View>(R.id.tv_profile_setting)) {
            homeActivity.startActivity(Intent(homeActivity, AppSettingsActivity::class.java))
        }
    }

    /**
     * Both the cache path and the network path arrive here. Only a successful response is written
     * back to the cache, and the last-updated label is refreshed before the status
     * is checked.
     */
    override fun profileResponse(profileResponse: ProfileResponse) {
        if (profileResponse.status == getString(R.string.api_success))
            // Cache replays also come through here, so a replayed successful profile is saved
            // again unchanged.
            SaveJsonResponses.saveProfileApi(profileResponse)
        requireView().findViewById<TextView>(R.id.tv_profile_last_updated)?.apply {
            // getProfile records the fetch time before calling in, so after a network load this
            // label already shows the new time.
            text = OfflineCacheUtils.getLastTimeProfileUpdatedText()
        }
        if (profileResponse.status == getString(R.string.api_success)) {
            this.showDailyRewards = profileResponse.profile?.showDailyRewards ?: true
            // The divider and the row are toggled together so no stray divider remains when daily
            // rewards are hidden.
            var dailyRewards = requireView().findViewById<TextView>(R.id.tv_profile_dailyrewards)
            if (this.showDailyRewards) {
                requireView().findViewById<View>(R.id.profile_dailyrewards_divider).visibility = View.VISIBLE
                dailyRewards.visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.profile_dailyrewards_divider).visibility = View.GONE
                dailyRewards.visibility = View.GONE
            }

            profileResponse.profile?.let {
                // These copies feed BarcodePreview.showDialog at the end of this block, so they
                // are refreshed before the dialog can open.
                payableByPoints = it.payableByPoints
                countDownTimer = it.countDownTimer?.toLong() ?: 1L
                payable_by_points = it.possible_to_pay_by_points ?: false
                showPayByPointsModule = it.isPayByPointsModuleEnabled
                qrImage = it.qrimage

                val nric = it.nric
                val userType = it.userType

                // The tier-progress widgets are touched only while a view exists.
                if (view != null) {
                    if (!userType.isNullOrEmpty()) {
                        // Compared in lowercase with Locale.ROOT so "Tourist" and "TOURIST" both
                        // match. The nextPercent and nextRank checks below run afterwards and set
                        // the final bar visibility, so a tourist with a non-empty nextRank still
                        // ends up with the bar shown.
                        when (userType.toLowerCase(Locale.ROOT)) {
                            "tourist" -> {
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility =
                                    View.GONE
                            }
                            else -> {
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility =
                                    View.VISIBLE
                                if (!nric.isNullOrEmpty()) {
                                }
                            }
                        }
                    }

                    // A percent of 100 hides the bar and crown. Any other value, for example 40,
                    // shows a bar at 40 that is disabled, not clickable and not focusable, so it
                    // only displays progress.
                    it.nextPercent?.let { percent ->
                        if (requireView().findViewById<SeekBar>(R.id.sb_point_progress) != null) {
                            if (percent != 100) {
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility =
                                    View.VISIBLE
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).progress = percent
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).isEnabled = false
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).isClickable = false
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).isFocusable = false
                                requireView().findViewById<ImageView>(R.id.iv_crown_bar).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility =
                                    View.GONE
                                requireView().findViewById<ImageView>(R.id.iv_crown_bar).visibility = View.GONE
                            }
                        }
                    } ?: kotlin.run {
                        // A profile without nextPercent hides the progress bar.
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility = View.GONE
                    }

                    // With no next-level text the label is hidden rather than left showing text
                    // from an earlier profile.
                    if (!it.nextLevel.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_point_progress).text = it.nextLevel
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_point_progress).visibility = View.GONE
                    }
                    // Runs after the percent check and overrides it: with percent 100 but nextRank
                    // "Gold" the bar and crown become visible again. The platinum branch further
                    // down can hide them once more.
                    if (it.nextRank.isNullOrEmpty()) {
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_crown_bar).visibility = View.GONE
                    } else {
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_crown_bar).visibility = View.VISIBLE
                    }
                }

                appPreference.putString("profile_dob", it.dob)

                // Loads the rank artwork from its URL into the card image through Glide, bound to
                // the host activity's lifecycle.
                if (!it.rankImg.isNullOrEmpty()) {
                    Glide.with(homeActivity).load(it.rankImg).into(requireView().findViewById(R.id.iv_mall_card))
                }
                // The card number is persisted under MEMBER_IDNO and shown on the card; an empty
                // cardno leaves the previous memberId for the dialog.
                if (!it.cardno.isNullOrEmpty()) {
                    memberId = it.cardno!!
                    appPreference.putString("MEMBER_IDNO", memberId)
                    displayBitmap(it.cardno)
                    requireView().findViewById<TextView>(R.id.tv_id_card)?.apply {
                        text = it.cardno
                    }
                }

                // Falls back to first and last name joined by a space, for example "Ana" and "Lim"
                // give "Ana Lim", whenever name is null or empty.
                if (it.name.isNullOrEmpty()) {
                    name = it.fname + " " + it.lname
                    requireView().findViewById<TextView>(R.id.tv_name_card)?.apply {
                        text = it.fname + " " + it.lname
                    }
                } else {
                    name = it.name
                    requireView().findViewById<TextView>(R.id.tv_name_card)?.apply {
                        text = it.name
                    }
                }
                if (!it.phone.isNullOrEmpty()) {
                    phone = it.phone
                }

                // A literal "null" string, in any case, shows a 0 balance. Otherwise the label
                // shows points while the dialog value takes pointsRedeem, so points "1200" with
                // pointsRedeem "800 Pts" shows 1200 and sends "800 Pts".
                if (it.points.equals("null", ignoreCase = true)) {
                    requireView().findViewById<TextView>(R.id.tv_pointbalance_value).text = "0"
                    points = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_pointbalance_value).text = it.points
                    points = it.pointsRedeem ?: ""
                }
                // Empty redeemable points show 0. The check for "pts" ignores case but the
                // replacement is case-sensitive, so "800 Pts" becomes "800" while "800 PTS" stays
                // as it is.
                if (it.pointsRedeem.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(
                        R.id.tv_pointredeem_value
                    ).text = "0"
                } else if (it.pointsRedeem.toLowerCase(Locale.ROOT).contains("pts")) {
                    requireView().findViewById<TextView>(R.id.tv_pointredeem_value)
                        .apply {
                            text = it.pointsRedeem.replace(" Pts", "")
                        }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_pointredeem_value).text = it.pointsRedeem
                }
                if (!it.nextRank.isNullOrEmpty()) {
                }
                if (!it.pointExpiryDate.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_pointsexpiry_date)?.apply {
                        text = it.pointExpiryDate
                    }
                }

                // A value of "0" is shown as is with title and unit; any other value is grouped
                // with thousands separators, and a missing value hides all three views.
                if (!it.pointExpiryValue.isNullOrEmpty()) {
                    if (it.pointExpiryValue == "0") {
                        requireView().findViewById<TextView>(
                            R.id.tv_pointsexpiry_title
                        ).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(
                            R.id.tv_pointsexpiry_value
                        ).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(
                            R.id.tv_pointsexpiry_pts
                        ).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(
                            R.id.tv_pointsexpiry_value
                        ).apply {
                            text = it.pointExpiryValue
                        }
                    } else {
                        requireView().findViewById<TextView>(
                            R.id.tv_pointsexpiry_title
                        ).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(
                            R.id.tv_pointsexpiry_value
                        ).visibility = View.VISIBLE

                        try {
                            // For example "12500" becomes "12,500"; String.format uses the default
                            // locale, so the separator character depends on the device language.
                            var pointExpiryValue: Int = it.pointExpiryValue.toInt()
                            var formattedPointExpiryValue: String = String.format("%,d", pointExpiryValue)

                            requireView().findViewById<TextView>(
                                R.id.tv_pointsexpiry_value
                            ).text = formattedPointExpiryValue
                        } catch (e: NumberFormatException) {
                            // Text that is not numeric, or that is too large for an Int, is shown
                            // unformatted.
                            requireView().findViewById<TextView>(
                                R.id.tv_pointsexpiry_value
                            ).text = it.pointExpiryValue
                        }

                        requireView().findViewById<TextView>(
                            R.id.tv_pointsexpiry_pts
                        ).visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<TextView>(
                        R.id.tv_pointsexpiry_title
                    ).visibility = View.GONE
                    requireView().findViewById<TextView>(
                        R.id.tv_pointsexpiry_value
                    ).visibility = View.GONE
                    requireView().findViewById<TextView>(
                        R.id.tv_pointsexpiry_pts
                    ).visibility = View.GONE
                }
                // Adds the "RM " prefix unless the text already contains "rm" in any case:
                // "150.00" becomes "RM 150.00" while "RM150" is kept. An empty value shows "RM 0".
                if (!it.formattedValue.isNullOrEmpty()) {
                    if (it.formattedValue.toLowerCase(Locale.ROOT).contains("rm")) {
                        requireView().findViewById<TextView>(R.id.tv_purchasevalue_value)
                            .apply {
                                text = it.formattedValue
                            }
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_purchasevalue_value)
                            .apply {
                                text = "RM " + it.formattedValue
                            }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_purchasevalue_value).text = "RM 0"
                }
                // custType must be non-null from here on, because the !! uses below throw on null.
                requireView().findViewById<TextView>(R.id.tv_card_status).text = it.custType

                // Silver members never see the expiry date line, even when pointExpiryDate was set
                // above.
                if (it.custType!!.toLowerCase(Locale.ROOT) == "silver") {
                    requireView().findViewById<TextView>(
                        R.id.tv_pointsexpiry_date
                    ).visibility = View.GONE
                }

                when {
                    it.custType!!.toLowerCase(Locale.ROOT) == "silver" -> {
                        Glide.with(homeActivity).load(R.drawable.crown_barcode_silver)
                            .into(requireView().findViewById(R.id.crown_barcode))
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).progressDrawable =
                            ResourcesCompat.getDrawable(resources, R.drawable.seekbar_silver, null)
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).thumb =
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_crown_silver, null)
                        Glide.with(homeActivity).load(R.drawable.ic_crown_gold)
                            .into(
                                requireView().findViewById(R.id.iv_crown_bar)
                            )
                        requireView().findViewById<TextView>(R.id.tv_card_status)
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_crown_silver, 0, 0, 0)
                    }
                    it.custType!!.toLowerCase(Locale.ROOT) == "gold" -> {
                        Glide.with(homeActivity).load(R.drawable.crown_barcode_gold)
                            .into(requireView().findViewById(R.id.crown_barcode))
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).progressDrawable =
                            ResourcesCompat.getDrawable(resources, R.drawable.seekbar_gold, null)
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).thumb =
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_crown_gold, null)
                        Glide.with(homeActivity).load(R.drawable.ic_crown_platinum)
                            .into(
                                requireView().findViewById(R.id.iv_crown_bar)
                            )
                        requireView().findViewById<TextView>(R.id.tv_card_status)
                            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_crown_gold, 0, 0, 0)
                    }
                    it.custType!!.toLowerCase(Locale.ROOT) == "platinum" -> {
                        Glide.with(homeActivity).load(R.drawable.crown_barcode_platinum)
                            .into(requireView().findViewById(R.id.crown_barcode))
                        requireView().findViewById<SeekBar>(R.id.sb_point_progress).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_crown_bar).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_card_status)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_crown_platinum,
                                0,
                                0,
                                0
                            )
                    }
                    else -> {
                    }
                }

                // passwordSaved must be non-null. Because this runs after afterViews, showing
                // change-password here overrides the hiding afterViews does for social-media
                // logins.
                if (it.passwordSaved!!) {
                    requireView().findViewById<TextView>(R.id.tv_set_password).visibility =  View.GONE
                    requireView().findViewById<View>(R.id.set_password_divider).visibility =  View.GONE
                    requireView().findViewById<TextView>(R.id.tv_change_password).visibility =  View.VISIBLE
                    requireView().findViewById<View>(R.id.change_password_divider).visibility =  View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_set_password).visibility =  View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_set_password).setOnClickListener(this)
                    requireView().findViewById<View>(R.id.set_password_divider).visibility =  View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_change_password).visibility =  View.GONE
                    requireView().findViewById<View>(R.id.change_password_divider).visibility =  View.GONE
                }

                // Stores the same flag in preferences.
                appPreference.putBoolean("PASSWORD_SAVED", it.passwordSaved!!)

                // Shows the dialog only for a refresh that asked for it; this screen is passed in
                // because it implements PayWithPointListener.
                if (toShowPayByPointsDialog) {
                    BarcodePreview.showDialog(
                        requireActivity(),
                        memberId,
                        name,
                        points,
                        payable_by_points,
                        this@ProfileActivity,
                        payable_by_points,
                        countDownTimer,
                        payable_by_points,
                        showPayByPointsModule ?: false
                    )
                    // Cleared so that later cache replays or swipe refreshes do not reopen the
                    // dialog.
                    toShowPayByPointsDialog = false
                }
            }
        } else {
            // A failed status shows the server message, or a generic text when the message is
            // null.
            AppUtil.showAlertDialog(homeActivity, getString(R.string.app_name), (profileResponse.message ?: "Unknown error from server: please try again"))
        }
    }

    private fun displayBitmap(barcodeValue: String?) {
    }

    /**
     * Encodes the value as Code 128 with ZXing and paints one ARGB pixel per matrix cell, using
     * barcodeColor for set cells and backgroundColor for the rest. The bitmap size comes from the
     * returned matrix.
     */
    private fun createBarcodeBitmap(
        barcodeValue: String, @ColorInt barcodeColor: Int, @ColorInt backgroundColor: Int,
        widthPixels: Int, heightPixels: Int
    ): Bitmap {
// Create the barcode bit matrix.
        val barcodeWriter = Code128Writer()
        val bitMatrix =
            barcodeWriter.encode(barcodeValue, BarcodeFormat.CODE_128, widthPixels, heightPixels)

// Fill the pixel array from the bit matrix.
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            // Row-major index: with a matrix 300 wide, cell (5, 2) goes to pixels[605].
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] = if (bitMatrix[x, y]) barcodeColor else backgroundColor
            }
        }
        val bitmap = Bitmap.createBitmap(
            bitMatrix.width, bitMatrix.height,
            Bitmap.Config.ARGB_8888
        )
        // The stride equals the matrix width, matching the row-major layout filled above.
        bitmap.setPixels(
            pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width,
            bitMatrix.height
        )
        return bitmap
    }

    /**
     * Advances cardType through 0, 1, 2 and back, for example 2 becomes 3 and is reset to 0.
     */
    fun updateView() {
        cardType++
        if (cardType == 3)
            cardType = 0
    }

    /**
     * With no stored phone the member is sent to phone verification; otherwise the tourist
     * application goes out straight away, which needs customer_id in preferences.
     */
    override fun updateNricResponse(commonResponse: CommonResponse) {
        if (phone.isNullOrEmpty()) {
            homeActivity.startActivity(
                Intent(
                    homeActivity,
                    VerifyPhoneActivity::class.java
                )
            )
        } else {
            getPresenter().applyTouristAPI(appPreference.getString("customer_id")!!)

        }
    }

    /**
     * On success the returned image reference is stored under user_pic before the message is
     * shown, and success requires a non-null img. Both branches require a non-null server message.
     */
    override fun updateProfilePicResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == getString(R.string.api_success)) {
            mPreference.putString("user_pic", commonResponse.img!!)
            AppUtil.showAlertDialog(
                homeActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        } else {
            AppUtil.showAlertDialog(
                homeActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )

        }
    }

    override fun applyTouristResponse(commonResponse: CommonResponse) {
        // Reset to "FALSE" so afterViews does not send the tourist application again the next time
        // the screen is built.
        appPreference.putString("APPLY_TOURIST", "FALSE")
        val builder = AlertDialog.Builder(activity)
        val inflater = homeActivity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_simple, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.tv_description).text = commonResponse.message
        val alertDialog = builder.create()
        dialogView.findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener {
            alertDialog.dismiss()
        }
        // Fires however the dialog closes, through the OK button or by cancelling, so MainActivity
        // is always restarted with the extra afterwards.
        alertDialog.setOnDismissListener {
            val intent =
                Intent(homeActivity, MainActivity::class.java)
            intent.putExtra("", 5)
            startActivity(intent)
        }
        alertDialog.show()

    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        showProgressDialog()
    }

    /**
     * Also stops the pull-to-refresh spinner, so every exit of getProfile, successful or not, ends
     * both indicators.
     */
    override fun hideLoading() {
        hideProgressDialog()
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.sr_profile).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.sr_profile).isRefreshing = false
        }
    }

    /**
     * Order matters: homeActivity and appPreference are set before getProfile, because getProfile
     * and profileResponse read both.
     */
    override fun afterViews() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.sr_profile).setOnRefreshListener(this)
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(homeActivity)
        // Disables the seek bar so it only displays progress and cannot be dragged.
        if (requireView().findViewById<SeekBar>(R.id.sb_point_progress) != null) {
            requireView().findViewById<SeekBar>(R.id.sb_point_progress).isEnabled = false
            requireView().findViewById<SeekBar>(R.id.sb_point_progress).isClickable = false
        }
        // Hides change-password for accounts with a social-media login type; a later
        // profileResponse can show it again when passwordSaved is true.
        if (!appPreference.getString("socialmediatype").isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_change_password).visibility = View.GONE
            requireView().findViewById<View>(R.id.change_password_divider).visibility = View.GONE
        }

        getProfile()
        requireView().findViewById<ImageView>(R.id.crown_barcode).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_transaction_history).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_edit_profile).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_change_password).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_app_setting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_profile_rewards).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_profile_dailyrewards).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_profile_game).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_profile_setting).setOnClickListener(this)

        // Resends the tourist application while the stored flag is still "TRUE";
        // applyTouristResponse sets it to "FALSE".
        if (!appPreference.getString("APPLY_TOURIST").isNullOrEmpty()) {
            if (appPreference.getString("APPLY_TOURIST") == "TRUE") {
                getPresenter().applyTouristAPI(appPreference.getString("customer_id")!!)
            }
        }
    }

    /**
     * Replays the cached profile without a loading indicator when one exists and online fetching
     * is off. Otherwise it fetches over the network, for example on first launch with no cache or
     * after a swipe refresh. This route calls Retrofit directly, while the crown tap and
     * refreshProfile go through the presenter.
     */
    private fun getProfile() {
        val profileResponse: ProfileResponse? = GetJsonResponse.getProfileApi()
        if (profileResponse != null && !OfflineCacheUtils.ifCanFetchOnlineData) {
            profileResponse(profileResponse)
        } else {
            // launchWhenCreated suspends until the lifecycle reaches at least CREATED before
            // making the call.
            lifecycleScope.launchWhenCreated {
                showLoading()

                val response = try {
                    AppUtil.getRetrofit().getProfile(
                        appPreference.getString("customer_id") ?: "",
                        appPreference.getString("merchant_id") ?: "",
                        AppUtil.unixTimeStamp().toString(),
                        AppUtil.getVCKey(),
                        AppUtil.getOsVersion(requireActivity()),
                        AppUtil.getDeviceName(requireActivity()),
                        AppUtil.getDeviceLayoutType(requireActivity()),
                        AppUtil.getApplicationToken(),
                        AppUtil.getLanguage(),
                        AppUtil.getDeviceId(requireActivity()),
                        AppUtil.getDeviceLayoutType(requireActivity())
                    )
                } catch (e: IOException) {
                    // Network and HTTP failures are only logged; the cached content stays on
                    // screen and no dialog is shown.
                    e.localizedMessage?.let { Log.d("MC_", it) }
                    hideLoading()
                    return@launchWhenCreated
                } catch (e: HttpException) {
                    e.localizedMessage?.let { Log.d("MC_", it) }
                    hideLoading()
                    return@launchWhenCreated
                }
                if (response.isSuccessful && response.body() != null) {
                    // The timestamp is recorded before profileResponse runs, so the last-updated
                    // label it sets shows this fetch.
                    OfflineCacheUtils.setLastTimeProfileUpdated(System.currentTimeMillis())
                    profileResponse(response.body() ?: ProfileResponse())
                } else {
                    // A non-success code or an empty body goes to the shared error handler, and
                    // the profile views keep their previous values.
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), this@ProfileActivity)
                }
                hideLoading()
            }
        }
    }

    /**
     * Asks for storage first and then camera, and both permissions must be granted before the
     * chooser opens. Both rationale branches make the same request. Below API 23 permissions are
     * granted at install, so it goes straight to the camera step.
     */
    fun selectImage() {
        selectingImage = true
        if (Build.VERSION.SDK_INT >= 23) {//Marshmallow
            if (homeActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_ASK_PERMISSIONS
                    )
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_ASK_PERMISSIONS
                    )
                }
            } else {
                cameraPermission()
            }
        } else {
            cameraPermission()
        }
    }

    /**
     * Continues the permission chain: a storage grant leads to the camera check, a camera grant
     * opens the chooser. A denial or an empty result does nothing and shows no message.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_ASK_PERMISSIONS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPermission()
            }
            REQUEST_CAMERA_ASK_PERMISSIONS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageSelector =
                    ImageSelect(homeActivity)
                imageSelector?.selectImageWithRemove()
            }
        }
    }

    /**
     * A camera grant already in place opens the chooser at once; otherwise the result comes back
     * through onRequestPermissionsResult.
     */
    private fun cameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {//Marshmallow
            if (homeActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_CAMERA_ASK_PERMISSIONS
                    )
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_CAMERA_ASK_PERMISSIONS
                    )
                }
            } else {
                imageSelector =
                    ImageSelect(homeActivity)
                imageSelector!!.selectImageWithRemove()
            }
        } else {
            imageSelector =
                ImageSelect(homeActivity)
            imageSelector!!.selectImageWithRemove()
        }
    }

    /**
     * Camera and gallery picks are passed to the cropper, and a finished crop is rotated, encoded
     * with AppUtil.bitMapToString and uploaded through the presenter. Any non-OK result is
     * ignored, and imageSelector must already exist.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val selector =
                imageSelector!!
            if (requestCode == selector.CHOICE_AVATAR_FROM_CAMERA) {
                // The camera writes to the selector's current photo path, so that path, not the
                // result intent, is what gets cropped.
                CropImage.activity(Uri.parse(selector.getmCurrentPhotoPath()))
                    .start(homeActivity)
                selectingImage = true
            } else {
                if (requestCode == selector.CHOICE_AVATAR_FROM_GALLERY) {
                    // Gallery results carry the picked image's Uri in the intent data, which must
                    // be non-null here.
                    CropImage.activity(data!!.data)
                        .start(homeActivity)
                    selectingImage = true
                } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    val result: CropImage.ActivityResult = CropImage.getActivityResult(data)
                    when (resultCode) {
                        RESULT_OK -> {
                            val resultUri = result.uri
                            val imageBitmap = selector.rotateBitmapOrientation(resultUri)
                            val productImageCode = AppUtil.bitMapToString(imageBitmap)
                            getPresenter().updateProfilePICAPI(
                                appPreference.getString(
                                    "customer_id"
                                )!!, productImageCode
                            )
                        }
                        CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                            val error: Exception = result.error
                            Timber.v(error)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Repeats the preference-driven view setup from afterViews when mAttachOrNot is true.
     */
    override fun onResume() {
        super.onResume()
        if (mAttachOrNot) {
            homeActivity = activity as MainActivity
            appPreference = AppPreference.getInstance(homeActivity)
            if (requireView().findViewById<SeekBar>(R.id.sb_point_progress) != null) {
                requireView().findViewById<SeekBar>(R.id.sb_point_progress).isEnabled = false
                requireView().findViewById<SeekBar>(R.id.sb_point_progress).isClickable = false
            }
            if (!appPreference.getString("socialmediatype").isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_change_password).visibility = View.GONE
                requireView().findViewById<View>(R.id.change_password_divider).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Shows the server's activation message in an app-titled alert.
     */
    override fun resendActivationResponse(message: String) {

        AppUtil.showAlertDialog(
            homeActivity,
            getString(R.string.app_name),
            message
        )
    }

    /**
     * Opens the caution dialog with this screen as its listener, which leads on to
     * onClickActivate. The window background is made transparent, and the dialog stays cancelable.
     */
    override fun onClickPayWithPoints() {
        val dialog: PayByPointsCaution = PayByPointsCaution(
            requireActivity(),
            this
        )
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.show()
        dialog.setCancelable(true)
    }

    /**
     * Turns on paying by points for the stored customer and then reloads the profile through
     * refreshProfile, which reopens the barcode dialog with the updated flags. Network or HTTP
     * failures show the exception message in an alert.
     */
    override fun onClickActivate() {
        lifecycleScope.launchWhenCreated {
            showLoading()
            val response = try {
                AppUtil.getRetrofit().updatePayableByPoints(
                    AppUtil.getVCKey(),
                    AppUtil.unixTimeStamp().toString(),
                    appPreference.getString("customer_id") ?: ""
                )
            } catch (e: IOException) {
                hideLoading()
                AppUtil.showAlertDialog(
                    requireActivity(),
                    "",
                    e.message ?: "IO Exception"
                )
                return@launchWhenCreated
            } catch (e: HttpException) {
                hideLoading()
                AppUtil.showAlertDialog(
                    requireActivity(),
                    "",
                    e.message ?: "Http Exception"
                )
                return@launchWhenCreated
            }
            if (response.isSuccessful && response.body() != null) {
                hideLoading()
                refreshProfile()
            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), this@ProfileActivity)
                }
            }

        }
    }

    /**
     * Sets the dialog flag before requesting, so the reloaded profile opens the barcode preview;
     * both ids must be in preferences because of the !! uses.
     */
    override fun refreshProfile() {
        toShowPayByPointsDialog = true
        getPresenter().profileAPI(
            appPreference.getString("customer_id")!!,
            appPreference.getString("merchant_id")!!
        )
    }

    override fun onRefresh() {
        // Allowing online fetch first makes getProfile take the network route even when a cached
        // profile exists.
        OfflineCacheUtils.setCanFetchOnlineData(true)
        getProfile()
    }

    override fun onPause() {
        super.onPause()
        // After a pause, the next getProfile prefers the cached profile until the user swipes to
        // refresh again.
        OfflineCacheUtils.setCanFetchOnlineData(false)
    }
}
