/*
 * Shows a support form for reporting technical issues and hands the user's name, phone, email,
 * subject, chosen issue type, message and an optional image to the presenter's supportAPI.
 * afterViews wires the click listeners, input filters and issue-type spinner, then fills fields
 * from stored preferences. onClick validates the fields before submitting, and the presenter
 * reports back through supportResponse, showLoading/hideLoading and the showError variants. A
 * picked image arrives in onActivityResult and is kept as a string in the image field until
 * submit. The shared notLoggedIn flag decides where the success dialog sends the user.
 */
package com.dorlario.mysogo.ui.support.technical

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.github.dhaval2404.imagepicker.ImagePicker
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.support.SupportResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ImageSelect
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.EmojiDisableFilter
import kotlinx.android.synthetic.main.activity_technical_issues.*
import kotlinx.android.synthetic.main.dialog_simple.view.*
import timber.log.Timber

class TechnicalActivity : BaseActivityMVP<TechnicalPresenter>(), TechnicalView, View.OnClickListener {

    lateinit var basicToolbarNav: Toolbar

    lateinit var toolbarNav: Toolbar
    /**
     * Empty until the spinner reports a selection; it then holds the visible text of the selected
     * row, which is what gets sent, not the position.
     */
    private var issueType = ""

    /**
     * String form of the picked bitmap from AppUtil.bitMapToString; it stays empty when no image
     * was attached, and that empty value is passed to supportAPI.
     */
    private var image = ""
    /**
     * The two request codes let onRequestPermissionsResult tell the storage request from the
     * camera request.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    private val REQUEST_CAMERA_ASK_PERMISSIONS = 456789
    private var imageSelector: ImageSelect? = null
    private var selectingImage = false
    private var point = ""

    /**
     * The qualified super call picks TechnicalView's implementation, which Kotlin requires when
     * more than one supertype supplies this method.
     */
    override fun showError(messageId: Int) {
        super<TechnicalView>.showError(messageId)
    }

    /**
     * Dispatches on view identity against the synthetic view references, so only the back, attach
     * and submit views do anything here.
     */
    override fun onClick(v: View?) {
        when(v){
            iv_back -> finish()
            // Opens the picker with a 1024 compress limit and a crop step; the chosen image comes
            // back through onActivityResult.
            tv_attach_image -> ImagePicker.with(this).compress(1024).crop().start()
            tv_submit ->{
                val name = et_support_name.text.toString()
                // Each validation returns early on failure, so fields are checked in the order
                // name, email, subject, message and only the first failing one is flagged; phone
                // gets no validator call here.
                if(!Validations.validateEditText(this, et_support_name, getString(R.string.signup_empty_error)))
                    return

                val phone = et_support_phone.text.toString()
                val email = et_support_email.text.toString()
                if(!Validations.validateEmail(this, et_support_email)) {
                    et_support_email.error = getString(R.string.login_email_error)
                    return
                }

                val subject = et_support_subject.text.toString()
                if(!Validations.validateEditText(this, et_support_subject, getString(R.string.signup_empty_error)))
                    return

                val message =  et_support_message.text.toString()
                if(!Validations.validateEditText(this, et_support_message, getString(R.string.signup_empty_error)))
                    return

                // Runs only after the validators pass and shows an alert for the first empty field
                // in order; for example, with everything filled except phone, the phone alert
                // appears and the presenter is not called.
                if (name.isEmpty()) {
                    AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please enter name.")
                } else if (phone.isEmpty()) {
                    AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please enter phone number.")
                } else if (email.isEmpty()) {
                    AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please enter email address.")
                } else if (subject.isEmpty()) {
                    AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please enter subject.")
                } else if (message.isEmpty()) {
                    AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please enter message.")
                } else {
                    presenter.supportAPI(name, phone, email, subject, issueType, message, image)
                }

            }
        }
    }

    override fun instantiatePresenter(): TechnicalPresenter = TechnicalPresenter(this)

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this,error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Support")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Support")
        hideProgressDialog()
    }

    /**
     * Comparing with true treats a null isSent the same as false, so both give the retry alert.
     */
    override fun supportResponse(supportResponse: SupportResponse) {
        if(supportResponse.isSent == true){
            val builder = AlertDialog.Builder(this)
            val view  = layoutInflater.inflate(R.layout.dialog_simple, null)
            builder.setView(view)
            // title is the activity's own title, so the dialog heading follows whatever the
            // activity was labelled with.
            view.tv_title_support.text = title
            view.tv_description.text = "Message successfully sent. We will respond as soon as possible"
            val dialog = builder.create()
            view.tv_btn_ok.visibility = View.VISIBLE
            view.tv_btn_ok.setOnClickListener {
                dialog.dismiss()
                // notLoggedIn is read when OK is tapped, not when the dialog is built. When false,
                // MainActivity is started and finishAffinity clears this task; when true,
                // onBackPressed simply finishes.
                if (!notLoggedIn) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finishAffinity()
                } else {
                    onBackPressed()
                }
            }
            // Fields are cleared before the dialog shows, so the form behind it is already blank;
            // the member ID field is not cleared.
            et_support_name.setText("")
            et_support_phone.setText("")
            et_support_email.setText("")
            et_support_subject.setText("")
            et_support_message.setText("")

            dialog.show()
        }else{
            AppUtil.showAlertDialog(this, getString(R.string.app_name), "Please try again")
        }
    }

    /**
     * Back only finishes this activity, which is also what the notLoggedIn path of the success
     * dialog relies on.
     */
    override fun onBackPressed() { finish() }

    override fun getLayoutId(): Int = R.layout.activity_technical_issues

    override fun afterViews() {
        iv_back.setOnClickListener(this)
        tv_attach_image.setOnClickListener(this)
        tv_submit.setOnClickListener(this)

        // Length caps: name 20, phone 11, subject 30 characters; email and member ID only block
        // emoji.
        et_support_name.setFilters(arrayOf(EmojiDisableFilter(),InputFilter.LengthFilter(20)))
        et_support_phone.setFilters(arrayOf<InputFilter>(EmojiDisableFilter(),InputFilter.LengthFilter(11)))
        et_support_email.setFilters(arrayOf<InputFilter>(EmojiDisableFilter()))
        et_support_subject.setFilters(arrayOf<InputFilter>(EmojiDisableFilter(),InputFilter.LengthFilter(30)))
        et_support_memberid.setFilters(arrayOf<InputFilter>(EmojiDisableFilter()))

        //Support Issue Type Spinner
        sp_issue_type.adapter = ArrayAdapter(this, R.layout.spinner_arrow_down_black_with_padding, resources.getStringArray(R.array.issue_types))
        sp_issue_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected view may not be a laid-out TextView when this fires, so the casts
                // are wrapped; on an exception issueType keeps its previous value.
                try {
                    (sp_issue_type.selectedView as TextView).setTextColor(resources.getColor(R.color.black))
                    (sp_issue_type.selectedView as TextView).setPadding(0,0,0,0)
                    (sp_issue_type.selectedView as TextView).textSize = 16f
                    issueType = (sp_issue_type.selectedView as TextView).text.toString()
                } catch (e: Exception) { e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // An ISSUE CAT extra of 0, 1 or 2 maps directly to that spinner position; any other value
        // leaves the spinner where it is, and an absent key falls back to 0 if other extras exist.
        if (intent.extras != null) {
            if (intent.getIntExtra("ISSUE CAT", 0) == 0) {
                sp_issue_type.setSelection(0)
            } else if (intent.getIntExtra("ISSUE CAT", 0) == 1) {
                sp_issue_type.setSelection(1)
            } else if (intent.getIntExtra("ISSUE CAT", 0) == 2) {
                sp_issue_type.setSelection(2)
            }
        }

        if (!mPreference.getString("user_name").isNullOrEmpty()) {
            val name = mPreference.getString("user_name")
            // A stored name containing the text "null" anywhere is treated as unusable and not
            // shown.
            if (!name!!.contains("null")) {
                et_support_name.setText(name)
            }
        }

        if (!mPreference.getString("user_phone").isNullOrEmpty()) {
            val phone = mPreference.getString("user_phone")
            // A stored phone of exactly "-" is treated as no phone and left blank.
            if (phone!! != "-") {
                et_support_phone.setText(phone)
            }
        }

        if (!mPreference.getString("user_email").isNullOrEmpty()) {
            et_support_email.setText(mPreference.getString("user_email")!!.toString())
        }

        // When a member card ID is stored, the field is filled and locked so it cannot be edited
        // or focused.
        if (!mPreference.getString("MEMBER_CARD_ID").isNullOrEmpty()) {
            et_support_memberid.setText(mPreference.getString("MEMBER_CARD_ID"))
            et_support_memberid.isEnabled = false
            et_support_memberid.isFocusable = false
            et_support_memberid.isClickable = false
        }

    }

    /**
     * Permission chain: storage first, then cameraPermission, and only when both are held does
     * ImageSelect open; a missing grant leaves the next step to onRequestPermissionsResult.
     */
    fun selectImage() {
            Log.d("MC_","selected image")
            selectingImage = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val writePermissionCheck = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Both branches send the same request, so the rationale check does not change
                    // the outcome.
                    if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE"))
                        requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), REQUEST_CODE_ASK_PERMISSIONS)
                    else
                        requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), REQUEST_CODE_ASK_PERMISSIONS)
                } else {
                    cameraPermission()
                }
            } else {
                cameraPermission()
            }
        }

    /**
     * Only a granted first result moves the chain forward, from storage to camera to ImageSelect;
     * a denial or empty result ends it silently.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                     permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            when (requestCode) {
                REQUEST_CODE_ASK_PERMISSIONS -> {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        cameraPermission()
                }
                REQUEST_CAMERA_ASK_PERMISSIONS -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageSelector = ImageSelect(this)
                    imageSelector!!.selectImageWithRemove()
                }
            }
        }

        /**
         * Mirrors selectImage for the camera permission and is the single place, besides the
         * camera grant callback, that creates the ImageSelect and opens selection.
         */
        private fun cameraPermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cameraPermissionCheck = checkSelfPermission("android.permission.CAMERA")

                if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (!shouldShowRequestPermissionRationale("android.permission.CAMERA"))
                        requestPermissions(arrayOf("android.permission.CAMERA"), REQUEST_CAMERA_ASK_PERMISSIONS)
                    else
                        requestPermissions(arrayOf("android.permission.CAMERA"), REQUEST_CAMERA_ASK_PERMISSIONS)
                } else {
                    imageSelector = ImageSelect(this)
                    imageSelector!!.selectImageWithRemove()
                }
            } else {
                // Before Android M permissions are granted at install time, so selection opens
                // directly.
                imageSelector = ImageSelect(this)
                imageSelector!!.selectImageWithRemove()
            }
        }

    /**
     * Any RESULT_OK is handled whatever the requestCode; the Uri is read through the content
     * resolver, and use closes the stream after decoding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val inputStream = contentResolver.openInputStream(data?.data!!)
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            // The bitmap is stored in its string form, and the preview is rebuilt from that
            // string, so what is shown is what supportAPI will receive.
            image = AppUtil.bitMapToString(bitmap!!)
            iv_receipt.visibility = View.VISIBLE
            runOnUiThread { iv_receipt.setImageBitmap(AppUtil.stringToBitMap(image)) }
            selectingImage = true
        }
    }

    companion object {
        /**
         * Shared across instances through the companion; it has to be set before the success
         * dialog's OK is tapped to choose between going to MainActivity and just closing.
         */
        var notLoggedIn = false
    }

}
