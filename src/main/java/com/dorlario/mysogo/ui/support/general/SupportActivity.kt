/*
 * Collects a support message (name, phone, email, subject, message and an optional image) and
 * sends it through SupportPresenter.supportAPI. The presenter reports back through showLoading,
 * hideLoading, showError, showTimedOutError and supportResponse. Attaching an image runs a chain
 * of steps: storage permission, then camera permission, then the ImageSelect picker, then
 * CropImage, and finally a rotated bitmap that is shown in iv_receipt and encoded into the image
 * field. The shared notLoggedIn flag decides whether leaving the screen returns to MainActivity or
 * just goes back.
 */
package com.dorlario.mysogo.ui.support.general

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.InputFilter
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.support.SupportResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ImageSelect
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.EmojiDisableFilter
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_general_queries.*
import kotlinx.android.synthetic.main.dialog_simple.view.*

import timber.log.Timber

class SupportActivity : BaseActivityMVP<SupportPresenter>(), SupportView, View.OnClickListener {

    companion object {
        /**
         * This is a companion var, so one value is shared by every instance. While it is false,
         * both pressing back and confirming a sent message start MainActivity.
         */
        var notLoggedIn = false
    }

    lateinit var toolbarNav: Toolbar
    lateinit var basicToolbarNav: Toolbar
    lateinit var bottomNav: BottomNavigationView
    /**
     * Created just before a picker opens, or lazily in onActivityResult. It supplies the picker
     * request codes and the camera photo path.
     */
    private var imageSelector: ImageSelect? = null
    private var selectingImage = false
    private var point = ""
    /**
     * Holds the AppUtil.bitMapToString encoding of the last cropped image. It keeps its initial
     * value until a crop succeeds and is passed unchanged to supportAPI.
     */
    private var image = ""

    /**
     * These two codes let onRequestPermissionsResult tell the storage result apart from the camera
     * result.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    private val REQUEST_CAMERA_ASK_PERMISSIONS = 456789

    override fun instantiatePresenter() : SupportPresenter {
        return SupportPresenter(this)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this@SupportActivity, error)
    }
    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this@SupportActivity)
    }
    override fun showLoading() {
        Timber.i("show Loading Support")
        showProgressDialog()
    }
    override fun hideLoading() {
        Timber.i("hide Loading Support")
        hideProgressDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_general_queries
    }

    override fun supportResponse(supportResponse: SupportResponse) {
        // The == true comparison treats a null isSent the same as false, so a missing flag leads
        // to the "Please try again" alert.
        if(supportResponse.isSent == true){
            val mBuilder = AlertDialog.Builder(this@SupportActivity)
            val mInflater = layoutInflater
            val mView = mInflater.inflate(R.layout.dialog_simple, null)
            mBuilder.setView(mView)
            val title = mView.findViewById<TextView>(R.id.tv_title_support)
            title.text = getTitle()
            val dialog: AlertDialog = mBuilder.create()
            val desc = mView.findViewById<TextView>(R.id.tv_description)
            desc.text = "Message successfully sent. We will respond as soon as possible"
            mView.tv_btn_ok.visibility = View.VISIBLE
            // Dismissing the dialog comes first. When logged in, MainActivity is started and
            // finishAffinity closes this activity and those below it in the task. Otherwise
            // onBackPressed runs, and with notLoggedIn true it only does the default back action.
            mView.tv_btn_ok.setOnClickListener {
                dialog.dismiss()
                if(!notLoggedIn){
                    startActivity(Intent(this@SupportActivity, MainActivity::class.java))
                    this@SupportActivity.finishAffinity()
                }else{
                    onBackPressed()
                }
            }

            // The form is cleared before the dialog appears, so a second submit after success
            // starts from empty fields.
            et_support_name.setText("")
            et_support_phone.setText("")
            et_support_email.setText("")
            et_support_subject.setText("")
            et_support_message.setText("")

            dialog.show()
        }else{
            AppUtil.showAlertDialog(this,getString(R.string.app_name),
                "Please try again")
        }
    }
    override fun onBackPressed() {
        // super runs first and closes the activity by default. After that, when logged in,
        // MainActivity is started on top and finish() is also called.
        super.onBackPressed()
        if(!notLoggedIn){
            startActivity(Intent(this@SupportActivity, MainActivity::class.java))
            finish()
        }
    }
    override fun afterViews() {
        tv_label.setOnClickListener(this)
        tv_attach_image.setOnClickListener(this)
        tv_submit.setOnClickListener(this)

        // Emoji are blocked in every field configured here. LengthFilter caps the name at 20
        // characters, the phone at 11 and the subject at 30; email and member id have no cap.
        et_support_name.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(20))
        et_support_phone.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(11))
        et_support_email.filters = arrayOf<InputFilter>(EmojiDisableFilter())
        et_support_subject.filters = arrayOf<InputFilter>(EmojiDisableFilter(),
            InputFilter.LengthFilter(30)
        )
        et_support_memberid.filters = arrayOf<InputFilter>(EmojiDisableFilter())

        // Preferences are read through a nullable chain, so a missing store yields null, and
        // isNullOrEmpty skips it. The `!!` is reached only for a non-null name because &&
        // short-circuits. Any name containing "null", for example "null null", is not prefilled.
        val name = getMPreference()?.getString("user_name")
        if(!name.isNullOrEmpty() && !name?.contains("null")!!){
            et_support_name.setText(name)
        }
        val phone = getMPreference()?.getString("user_phone")
        // A stored phone of "-" is treated as no phone and is not prefilled.
        if(!phone.isNullOrEmpty() && phone != "-"){
            et_support_phone.setText(phone)
        }
        val email = getMPreference()?.getString("user_email")
        if(!email.isNullOrEmpty()){
            et_support_email.setText(email)
        }
        val memberIdFromPreferences = getMPreference()?.getString("MEMBER_CARD_ID")
        // When a member card id is stored, the field is filled and locked so it cannot be edited.
        // Without one, it stays editable.
        if (!memberIdFromPreferences.isNullOrEmpty()) {
            et_support_memberid.setText(getMPreference()?.getString("MEMBER_CARD_ID"))
            et_support_memberid.isClickable = false
            et_support_memberid.isFocusable = false
            et_support_memberid.isEnabled = false
        }

    }

    override fun onClick(v: View?) {
        when (v)
        {

            tv_label -> {
                onBackPressed()
            }

            tv_attach_image -> {
                selectImage()
            }
            tv_submit -> {
                // Each Validations check returns early on failure, in the order name, email,
                // subject, message. The phone is never passed to Validations. The text values are
                // read at the moment of the click.
                val name = et_support_name.text.toString()
                if(!Validations.validateEditText(
                        this,
                        et_support_name,
                        getString(R.string.signup_empty_error)
                    )
                ){
                    return
                }
                val phone = et_support_phone.text.toString()
                val email = et_support_email.text.toString()
                if(!Validations.validateEmail(this, et_support_email)){
                    // On an invalid email, the error text is set on the field and the submit stops
                    // here.
                    et_support_email.setError(getString(R.string.login_email_error))
                    return
                }
                val subject = et_support_subject.text.toString()
                if(!Validations.validateEditText(
                        this,
                        et_support_subject,
                        getString(R.string.signup_empty_error)
                    )
                ){
                    return
                }
                val message = et_support_message.text.toString()
                if(!Validations.validateEditText(
                        this,
                        et_support_message,
                        getString(R.string.signup_empty_error)
                    )
                ){
                    return
                }

                // The chain alerts only for the first empty field, in the order name, phone,
                // email, subject, message. The request is sent only when all five fields are
                // non-empty.
                if(name.isEmpty()){
                    AppUtil.showAlertDialog(
                        this,
                        resources.getString(R.string.app_name),
                        "Please enter name."
                    )
                }else if(phone.isEmpty()){
                    AppUtil.showAlertDialog(
                        this,
                        resources.getString(R.string.app_name),
                        "Please enter phone number."
                    )
                }else if(email.isEmpty()){
                    AppUtil.showAlertDialog(
                        this,
                        resources.getString(R.string.app_name),
                        "Please enter email address."
                    )
                }else if(subject.isEmpty()){
                    AppUtil.showAlertDialog(
                        this,
                        resources.getString(R.string.app_name),
                        "Please enter subject."
                    )
                }else if(message.isEmpty()){
                    AppUtil.showAlertDialog(
                        this,
                        resources.getString(R.string.app_name),
                        "Please enter message."
                    )
                }else{
                    // The image argument is the encoded crop, or the initial value if no crop has
                    // succeeded.
                    presenter.supportAPI(name, phone, email, subject, message, image)
                }
            }

        }
    }

    fun selectImage() {
        selectingImage = true
        // Before API 23, permissions are granted at install, so the flow goes straight to the
        // camera step. From API 23 on, the storage permission must be granted before
        // cameraPermission runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !== PackageManager.PERMISSION_GRANTED) {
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

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each granted result moves the chain one step forward: storage leads to the camera check,
        // and camera opens the picker. A denial, or an empty result array, stops the flow with no
        // message.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPermission()
            }
        } else if (requestCode == REQUEST_CAMERA_ASK_PERMISSIONS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageSelector = ImageSelect(this)
                imageSelector?.selectImageWithRemove()
            }
        }
    }

    /**
     * This mirrors selectImage for CAMERA. Once the permission is granted, or on API levels below
     * 23, a fresh ImageSelect opens the picker that also offers removal.
     */
    private fun cameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) !== PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_ASK_PERMISSIONS)
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_ASK_PERMISSIONS)
                }
            } else {
                imageSelector = ImageSelect(this)
                imageSelector?.selectImageWithRemove()
            }
        } else {
            imageSelector = ImageSelect(this)
            imageSelector?.selectImageWithRemove()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. Cancelled picks or crops leave both the image field
        // and iv_receipt unchanged.
        if (resultCode === Activity.RESULT_OK) {
            // imageSelector is created before a picker is launched, and created again here if the
            // activity was recreated while the picker was open.
            if (imageSelector == null) {
                imageSelector = ImageSelect(this)
            }
            // The comparison reads the request codes from the ImageSelect instance, which is why
            // one is created just above.
            if (requestCode == imageSelector!!.CHOICE_AVATAR_FROM_CAMERA) {
                // A camera result carries no data Uri, so the crop starts from the photo path that
                // ImageSelect recorded.
                val avatarImage = Uri
                    .parse(imageSelector!!.getmCurrentPhotoPath())
                CropImage.activity(avatarImage).start(this)
                selectingImage = true
            } else if (requestCode == imageSelector!!.CHOICE_AVATAR_FROM_GALLERY) {
                // A gallery result is expected to carry an Intent with the picked Uri. The `!!`
                // throws if data is null.
                val `is` = data!!.data
                CropImage.activity(`is`).start(this)
                selectingImage = true
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)
                if (resultCode === Activity.RESULT_OK) {
                    val resultUri = result.uri
                    // The orientation is applied before both display and encoding, so the string
                    // that is sent matches the bitmap shown in iv_receipt.
                    val bitmap = imageSelector!!.rotateBitmapOrientation(resultUri)
                    iv_receipt.visibility = View.VISIBLE
                    iv_receipt.setImageBitmap(bitmap)
                    image = AppUtil.bitMapToString(bitmap)

                } else if (resultCode === CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    val error = result.error
                    Timber.v(error)
                }
            }
        }
    }

}
