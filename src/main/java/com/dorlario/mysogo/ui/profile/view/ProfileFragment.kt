/*
 * Runs the customer profile screen. Setup wires three menu rows to the transaction history,
 * password and profile edit screens, then asks the presenter for the profile using the stored
 * customer and merchant ids. A successful profile reply feeds the name and points into the host
 * activity's navigation header. Changing the picture runs a permission chain (storage, then
 * camera) before ImageSelect opens a picker. The picked image goes through the cropper, and the
 * cropped result is rotated, encoded and uploaded through the presenter, while selectingImage
 * spans that round trip so onResume skips its usual profile reload.
 */
package com.dorlario.mysogo.ui.profile.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.MotionEvent
import android.view.View
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.eventbus.MigratedUser
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordActivity
import com.dorlario.mysogo.ui.transaction.TransactionHistoryActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ImageSelect
import com.dorlario.mysogo.util.ServerErrorUtils
import com.theartofdev.edmodo.cropper.CropImage
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import kotlin.math.abs

class ProfileFragment : BaseFragmentMVP<ProfilePresenter>(), ProfileView,
    View.OnTouchListener, View.OnClickListener {

    /**
     * Cycles through 0, 1 and 2 only, as updateView advances it.
     */
    var cardType = 0
    lateinit var homeActivity: MainActivity
    /**
     * Set while an image pick or crop is in progress; onResume clears it in place of reloading the
     * profile.
     */
    private var selectingImage: Boolean = false
    /**
     * Touch coordinates: x1 and y1 are recorded on finger down, x2 and y2 on finger up, and
     * onTouch compares them.
     */
    var x1: Float = 0.toFloat()
    var x2: Float = 0.toFloat()
    var y1: Float = 0.toFloat()
    var y2: Float = 0.toFloat()
    /**
     * Gate for the swipe-to-close check in onTouch.
     */
    private var isFullScreen = true

    private var imageSelector: ImageSelect? = null
    /**
     * The two codes let onRequestPermissionsResult tell the storage request from the camera
     * request.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    private val REQUEST_CAMERA_ASK_PERMISSIONS = 456789

    /**
     * Wraps after 2: a value of 2 becomes 3 and is reset to 0, giving 0 → 1 → 2 → 0.
     */
    fun updateView() {
        cardType++

        if (cardType == 3) {
            cardType = 0
        }
    }

    /**
     * Matches the clicked view against each row looked up again from the fragment's view; view!!
     * throws if the view is already gone.
     */
    override fun onClick(v: View?) {
        if (v == view!!.findViewById<View>(R.id.tv_transaction_history)) {
            startActivity(Intent(homeActivity, TransactionHistoryActivity::class.java))
        } else if (v == view!!.findViewById<View>(R.id.tv_change_password)) {
            startActivity(Intent(homeActivity, ProfilePasswordActivity::class.java))
        } else if (v == view!!.findViewById<View>(R.id.tv_edit_profile)) {
            // Posted sticky so the edit screen can still receive it if it subscribes after it
            // starts.
            EventBus.getDefault().postSticky(MigratedUser(false))
            startActivity(Intent(homeActivity, ProfileEditActivity::class.java))
        }
    }

    override fun afterViews() {
        // Throws ClassCastException if the host activity is not MainActivity.
        homeActivity = activity as MainActivity
        // appPreference is lateinit; any read of it before this assignment throws.
        appPreference = AppPreference.getInstance(homeActivity)
        animateNavigation()

        view!!.findViewById<View>(R.id.tv_transaction_history).setOnClickListener(this)
        view!!.findViewById<View>(R.id.tv_edit_profile).setOnClickListener(this)
        view!!.findViewById<View>(R.id.tv_change_password).setOnClickListener(this)

        // Both ids must be stored, or !! throws before any request is made.
        getPresenter().profileAPI(appPreference.getString("customer_id")!!, appPreference.getString("merchant_id")!!)
    }

    override fun profileResponse(profileResponse: ProfileResponse) {
        if (profileResponse.status == getString(R.string.api_success)) {
            // A success reply with no profile leaves the screen unchanged.
            if (profileResponse.profile == null) return
            val nextLevel = profileResponse.profile!!.nextLevel
            val nextPercent = profileResponse.profile!!.nextPercent
            val profileType = profileResponse.profile!!.custType!!.toLowerCase()
            if (profileType.contains("classic")) {
            } else if (profileType.contains("silver")) {
            } else if (profileType.contains("gold")) {
            } else if (profileType.contains("diamond")) {
            } else if (profileType.contains("guest")) {
            } else if (profileType.contains("star")) {
            }

            // Name and points must both be present, otherwise !! throws.
            val userName = profileResponse.profile!!.name!!
            val points = profileResponse.profile!!.points!!

            homeActivity.setNavHeader(userName, points)

        } else {
            // Non-success replies show the server message, which must be non-null.
            AppUtil.showAlertDialog(homeActivity, getString(R.string.app_name), profileResponse.message!!)
        }
    }

    /**
     * On API 23 and above, storage permission is checked first. If it is missing, the request goes
     * out and the chain continues in onRequestPermissionsResult; otherwise it moves straight to
     * the camera check.
     */
    fun selectImage() {
        selectingImage = true
        if (Build.VERSION.SDK_INT >= 23) {
            if (homeActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_ASK_PERMISSIONS)
                } else {
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_ASK_PERMISSIONS)
                }
            } else {
                cameraPermission()
            }
        } else {
            cameraPermission()
        }
    }

    /**
     * An empty result array (an interrupted request) or a denial ends the chain silently, so no
     * picker opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE_ASK_PERMISSIONS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPermission()
            }
            REQUEST_CAMERA_ASK_PERMISSIONS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageSelector = ImageSelect(homeActivity)
                imageSelector!!.selectImageWithRemove()
            }
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so the picker opens directly.
     */
    private fun cameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (homeActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_ASK_PERMISSIONS)
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_ASK_PERMISSIONS)
                }
            } else {
                imageSelector = ImageSelect(homeActivity)
                imageSelector!!.selectImageWithRemove()
            }
        } else {
            imageSelector = ImageSelect(homeActivity)
            imageSelector!!.selectImageWithRemove()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Crop results pass even when not RESULT_OK, so the cropper's error code can reach its own
        // branch below.
        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The request codes are read from the ImageSelect made when the selector was opened;
            // a camera or gallery result that arrives without that instance is ignored.
            if (requestCode == imageSelector?.CHOICE_AVATAR_FROM_CAMERA) {
                // The camera writes to the path ImageSelect prepared, so that path is handed to
                // the cropper.
                CropImage.activity(Uri.parse(imageSelector!!.getmCurrentPhotoPath()))
                        .start(homeActivity)

                // Kept true because returning from the cropper resumes this fragment again, and
                // that resume should not reload the profile.
                selectingImage = true

            } else if (requestCode == imageSelector?.CHOICE_AVATAR_FROM_GALLERY) {
                // Throws if the gallery returns no intent.
                CropImage.activity(data!!.data)
                        .start(homeActivity)

                selectingImage = true

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {

                    val resultUri = result.uri

                    // Uses a fresh ImageSelect when imageSelector is null, so a crop result can
                    // still be processed.
                    val bitmap = (imageSelector ?: ImageSelect(homeActivity)).rotateBitmapOrientation(resultUri)

                    // The bitmap is encoded to a string by AppUtil before upload.
                    getPresenter().updateProfilePICAPI(appPreference.getString("customer_id")!!, AppUtil.bitMapToString(bitmap))

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Timber.v(result.error)
                }
            }
        }
    }

    /**
     * Example: coming back from the cropper with selectingImage true clears the flag and skips the
     * reload; the next ordinary resume reloads the profile.
     */
    override fun onResume() {
        super.onResume()
        if (selectingImage) {
            selectingImage = false
        } else {
            getPresenter().profileAPI(appPreference.getString("customer_id")!!, appPreference.getString("merchant_id")!!)
        }
    }

    override fun updateNricResponse(commonResponse: CommonResponse) {
    }

    override fun updateProfileResponse(commonResponse: CommonResponse) {
    }

    /**
     * On success, the returned image value is stored under "user_pic". Both outcomes then show the
     * server's message.
     */
    override fun updateProfilePicResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == getString(R.string.api_success)) {
            val img = commonResponse.img!!
            getMPreference().putString("user_pic", img)

            AppUtil.showAlertDialog(homeActivity, getString(R.string.app_name), commonResponse.message!!)

        } else {
            AppUtil.showAlertDialog(homeActivity, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun resendActivationResponse(message: String) {
        AppUtil.showAlertDialog(homeActivity, getString(R.string.app_name), message)
    }

    override fun applyTouristResponse(commonResponse: CommonResponse) {

    }

    /**
     * Only finger-down and finger-up events are handled; every other action passes through
     * unchanged.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y
                // Example: down at y=100 and up at y=1000 with 50 px of sideways movement gives
                // deltaY 900 > 800 and |50| < |900|, so back is pressed.
                val deltaY = y2 - y1
                val deltaX = x2 - x1
                // A long downward swipe closes the screen
                if (isFullScreen && deltaY > 800 && y1 < y2 && abs(deltaX) < abs(deltaY)) {
                    homeActivity.onBackPressed()
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

    private fun animateNavigation() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_test
    }

    /**
     * requireActivity throws if the fragment is detached when the error arrives.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showError(resId: Int) {
        super.showError(resId)
    }

    /**
     * The presenter is built with this fragment as its view, so its results come back through the
     * callbacks above.
     */
    override fun instantiatePresenter(): ProfilePresenter {
        return ProfilePresenter(this)
    }

    private lateinit var appPreference: AppPreference

    private var snum: Int = 1
}
