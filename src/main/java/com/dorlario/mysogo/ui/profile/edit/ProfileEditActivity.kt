/*
 * Lets the customer whose customer_id is stored in AppPreference view and edit their profile, then
 * optionally earn points and change their picture. afterViews wires the form, fills the mall and
 * id-type spinners, and starts five presenter requests (countries, titles, income, states,
 * profile), whose results are handled by the response methods further down. Form state lives in
 * the private fields: spinner listeners, the Save handler and the response methods all write them,
 * so a field such as state or idType holds whichever write ran last. Saving checks the input in a
 * fixed order and then calls updateProfileAPI; a success can lead to addPoints and finally back to
 * MainActivity. A separate chain requests storage permission, then camera permission, then picks
 * and crops a photo and uploads it with updateProfilePICAPI.
 */
package com.dorlario.mysogo.ui.profile.edit

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.HonorificListResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StateResult
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.data.remote.model.country.CountryItem
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.hobbies.InterestsHobbiesResponse
import com.dorlario.mysogo.data.remote.model.incomeinterest.IncomeAndInterestResponse
import com.dorlario.mysogo.data.remote.model.incomeinterest.IncomeItem
import com.dorlario.mysogo.data.remote.model.incomeinterest.InterestItem
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.profile.IdType
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.eventbus.MigratedUser
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.profile.edit.phone.PhoneEditFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ImageSelect
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.EmojiDisableFilter
import com.dorlario.mysogo.view.adapter.gender_adapter.GenderSpinnerAdapter
import com.dorlario.mysogo.view.adapter.race_adapter.RaceSpinnerAdapter
import com.dorlario.mysogo.view.adapter.state_adapter.StateSpinnerAdapter
import com.dorlario.mysogo.view.dialog.AddProfilePictureDialog
import com.dorlario.mysogo.view.dialog.MigratedSuccessDialog
import com.dorlario.mysogo.view.listener.AddProfilePictureListener
import com.dorlario.mysogo.view.listener.InterestsListener
import com.theartofdev.edmodo.cropper.CropImage
import com.xw.repo.XEditText

import io.paperdb.Paper

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar

import kotlin.math.abs

import net.cachapa.expandablelayout.ExpandableLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Serves as its own click listener for the back, edit-mobile, expand and save views, as the swipe
 * handler through onTouch, as the picture-dialog listener and as the InterestsListener that adds
 * and removes interest ids by position.
 */
class ProfileEditActivity : BaseActivityMVP<ProfileEditPresenter>(), ProfileEditView,
    AddProfilePictureListener, View.OnTouchListener, View.OnClickListener, InterestsListener{

    /**
     * Interest ids collected by addInterests and removeInterests, kept free of duplicates; ids are
     * looked up by position in interestsList.
     */
    private var interestsCheckList: MutableList<String> = ArrayList()
    lateinit var myCalendar: Calendar
    private var imageSelector: ImageSelect? = null
    private lateinit var appPreference: AppPreference
    private var incomeList: MutableList<IncomeItem> = ArrayList()
    private var incomeTitleList: MutableList<String> = ArrayList()
    private var interestsList: MutableList<InterestItem> = ArrayList()
    private var stateList: MutableList<String> = ArrayList()
    private var malls: List<MallItem> = ArrayList()
    private var filteredMalls: MutableList<MallItem> = ArrayList()
    private var mallNameList: MutableList<String> = ArrayList()
    /**
     * Day, 1-based month and full year of the last date picked or loaded from the profile. All
     * three stay 0 until set, and the picker only starts on them when every one is positive.
     */
    private var d = 0
    private var m = 0
    private var y = 0
    /**
     * Touch coordinates that onTouch records on ACTION_DOWN (x1, y1) and on ACTION_UP (x2, y2).
     */
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f
    /**
     * Written only by the sticky MigratedUser handler at the end of the class.
     */
    var isMigrated = false
    /**
     * Mall id taken from filteredMalls at the spinner position. It stays 0 until the mall spinner
     * reports a selection and is sent as the last argument of every updateProfileAPI call.
     */
    private var preferredMall: Int = 0
    private var lastName: String = ""
    private var firstName: String = ""
    /**
     * Request codes that onRequestPermissionsResult uses to tell the storage request apart from
     * the camera request.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 123
    private val REQUEST_CAMERA_ASK_PERMISSIONS = 456789
    /**
     * Gates the swipe-down close in onTouch; nothing in this class changes it from true.
     */
    private var isFullScreen: Boolean = true
    val interests: ArrayList<String> = ArrayList()
    val hobbies: ArrayList<String> = ArrayList()
    val races: ArrayList<String> = ArrayList()
    private var countryList: MutableList<CountryItem> = ArrayList()
    private var countryNameList: MutableList<String> = ArrayList()
    /**
     * Text of the selected dialing-code view, a value from AppUtil.phoneCountryCodeValues such as
     * "+60". The Save handler strips the "+" into a local copy, so this field keeps it.
     */
    private var countryCode: String = ""
    private var phone: String = ""
    private var nric: String = ""
    private var race: String = ""
    private var country: String = ""
    /**
     * Identity document kind as built into idList in afterViews: 1 NRIC, 0 Passport, 2
     * Police/Military ID. The sp_id listener sets it, and both the NRIC TextWatcher and the Save
     * handler branch on it.
     */
    private var idType = 0
    private var idList: MutableList<IdType> = ArrayList()
    private var idTypeList: MutableList<String> = ArrayList()
    private var gender: String = ""
    private var interest: String = ""
    private var nationality: String = ""
    private var dob: String = ""
    private var prefName: String = ""
    private var anniv: String = ""
    private var titlesList: MutableList<String> = ArrayList()
    private var title: String = ""
    private var email: String = ""
    private var addressone: String = ""
    private var addresstwo: String = ""
    private var city: String = ""
    private var postcode: String = ""
    private var states: MutableList<StateResult> = ArrayList()
    private var incomeId: String = ""
    /**
     * Selected state name. The loaded profile sets it, and so does the state spinner, which can
     * also store the "Select State" prompt; the points check in updateProfileResponse treats that
     * prompt as empty.
     */
    private var state: String = ""
    /**
     * The current values are taken when Save is tapped and used for the NRIC/DOB match; the
     * previous values record what the loaded profile held.
     */
    private var currentNRIC = ""
    private var previousNRIC = ""
    private var currentDOB = ""
    private var previousDOB = ""

    // NRIC starts with YYMMDD; dob is dd/MM/yyyy
    private fun checkNRICDOB(nric: String, dob: String): Boolean {
        // Compares the NRIC's first six characters with the day, month and last two year digits of
        // the date, as text. For example "880315…" and "15/03/1988" give 88=88, 03=03 and 15=15,
        // so it returns true. "3/3/1988" would not match "880303" because "3" is not "03". It
        // expects at least six characters in nric and three slash-separated parts in dob.
        val nricyear = nric.substring(0, 2)
        val nricmonth = nric.substring(2, 4)
        val nricdate = nric.substring(4, 6)
        val dobList = dob.split("/")
        val dobdate = dobList[0]
        val dobmonth = dobList[1]
        val dobyear = dobList[2].substring(2, 4)

        if (nricyear == dobyear && nricmonth == dobmonth && nricdate == dobdate) {
            return true
        }

        return false
    }

    /**
     * Adds the id of interestsList[pos] once; the contains check skips an id that is already
     * present, and the id must be non-null for the !! to pass.
     */
    override fun addInterests(pos: Int) {
        if (!interestsCheckList.contains(interestsList[pos].id)) {
            interestsCheckList.add(interestsList[pos].id!!)
        }
    }

    /**
     * Removes that id if it is present; an id that is absent is left alone.
     */
    override fun removeInterests(pos: Int) {
        if (interestsCheckList.contains(interestsList[pos].id)) {
            interestsCheckList.remove(interestsList[pos].id!!)
        }
    }

    /**
     * Supplies the layout resource to BaseActivityMVP.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_edit_profile
    }

    /**
     * Builds the presenter the base class stores in presenter, passing this activity as its view.
     */
    override fun instantiatePresenter(): ProfileEditPresenter {
        return ProfileEditPresenter(this)
    }

    /**
     * Calls the presenter's onViewDestroyed after the base teardown has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun afterViews() {
        // Setup order matters here: filteredMalls and idList are filled before profileAPI is
        // requested, so profileResponse can select from them. States arrive through their own
        // callback, which is why state is kept and re-selected there.
        appPreference = AppPreference.getInstance(this)
        val typeFace: Typeface?
        typeFace = ResourcesCompat.getFont(this@ProfileEditActivity, R.font.gotham_book)

        val btnSkip: TextView = findViewById(R.id.btn_save)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val ivEdit = findViewById<ImageView>(R.id.iv_edit_mobile)
        val tvExpand = findViewById<TextView>(R.id.tv_expand_layout)
        val etFirstName = findViewById<XEditText>(R.id.et_first_name)
        val etLastName = findViewById<XEditText>(R.id.et_last_name)
        val etPhone = findViewById<XEditText>(R.id.et_phone)
        val etEmail = findViewById<XEditText>(R.id.et_register_email)
        val etNric = findViewById<XEditText>(R.id.et_id)
        val etRegisterDob = findViewById<XEditText>(R.id.et_register_dob)

        val context = this

        // All four views go to onClick, which picks a branch by comparing the clicked view with
        // fresh findViewById lookups.
        btnSkip.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        ivEdit.setOnClickListener(this)
        tvExpand.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_profile_pic).setOnClickListener { AddProfilePictureDialog(this, this).show() }

        // Assigning filters replaces any input filters set in the layout, so each of these fields
        // ends up with only the emoji filter.
        etFirstName.filters = arrayOf(EmojiDisableFilter())
        etLastName.filters = arrayOf(EmojiDisableFilter())
        etPhone.filters = arrayOf(EmojiDisableFilter())
        etEmail.filters = arrayOf(EmojiDisableFilter())
        etNric.filters = arrayOf(EmojiDisableFilter())

        myCalendar = Calendar.getInstance()

        // Bounds for the date picker: the latest allowed birth date is 18 years before now and the
        // earliest is 100 years before. Both are computed once when the screen is set up, not each
        // time the picker opens.
        var now: Calendar = Calendar.getInstance()
        now.add(Calendar.YEAR, -18)
        val maxDate = now.time

        now = Calendar.getInstance()
        now.add(Calendar.YEAR, -100)
        val minDate = now.time

        now = Calendar.getInstance()
        now.add(Calendar.YEAR, -80)

        // Opens a picker set to today's date. The callback month is zero-based, so it is
        // incremented and both parts are padded to two digits: day 5, monthOfYear 2 and year 1990
        // become "05/03/1990", and d, m and y become 5, 3 and 1990.
        etRegisterDob.setOnClickListener {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR);
            val month = c.get(Calendar.MONTH);
            val day = c.get(Calendar.DAY_OF_MONTH);

            val datePickerDialog =
                DatePickerDialog(context, { view, year, monthOfYear, dayOfMonth ->
                    d = dayOfMonth
                    val day = if (d.toString().length == 1) {
                        "0${d}"
                    } else {
                        "$d"
                    }
                    m = monthOfYear + 1
                    val month = if (m.toString().length == 1) {
                        "0${m}"
                    } else {
                        "$m"
                    }
                    y = year
                    etRegisterDob.setText("$day/$month/$year")
                }, year, month, day)

            datePickerDialog.datePicker.maxDate = maxDate.time
            datePickerDialog.datePicker.minDate = minDate.time

            // When an earlier date is known, the picker starts on it instead; updateDate takes a
            // zero-based month, hence m - 1.
            if (d > 0 && m > 0 && y > 0) {
                datePickerDialog.datePicker.updateDate(y, m - 1, d)
            }

            datePickerDialog.show()
        }

        // The spinner lists AppUtil.phoneCountryCodeDisplay, but the listener overwrites the
        // selected view's text with the entry at the same index in phoneCountryCodeValues. The two
        // arrays must therefore stay aligned by position.
        val adapter: ArrayAdapter<CharSequence> =
            ArrayAdapter<CharSequence>(
                context,
                R.layout.spinner_arrow_down_black_with_padding,
                AppUtil.phoneCountryCodeDisplay
            )
        findViewById<Spinner>(R.id.sp_country_code).adapter = adapter
        findViewById<Spinner>(R.id.sp_country_code).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // selectedView may be null or may not be a TextView; any exception from the
                    // casts is printed and countryCode keeps its previous value.
                    try {
                        (findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).textSize =
                            12f
                        (findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView)
                            .setTypeface(typeFace)
                        (findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView)
                            .setPadding(0, 0, 0, 0)
                        (findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView)
                            .setText(AppUtil.phoneCountryCodeValues[position])

                        // Read back from the replaced text, so countryCode holds the value string,
                        // not the display label.
                        countryCode =
                            (findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).text.toString()

                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        // Reads the mall list cached under "Mall List" in Paper's default book and keeps only
        // malls whose showDirectory is true. Both showDirectory and name must be non-null for the
        // !! checks. filteredMalls and mallNameList are built in the same order, so a spinner
        // position indexes both.
        malls = Paper.book().read("Mall List")
        filteredMalls = ArrayList()
        if (malls.isNotEmpty()) {
            for (i in malls.indices) {
                if (malls[i].showDirectory!!) {
                    filteredMalls.add(malls[i])
                }
            }
            for (i in filteredMalls.indices) {
                mallNameList.add(filteredMalls[i].name!!)
            }

            val adapter: ArrayAdapter<String> =
                ArrayAdapter<String>(
                    context,
                    R.layout.spinner_arrow_down_black_with_padding,
                    mallNameList
                )
            findViewById<Spinner>(R.id.sp_mall).adapter = adapter
            findViewById<Spinner>(R.id.sp_mall).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        try {
                            (findViewById<Spinner>(R.id.sp_mall).selectedView as TextView).textSize =
                                12f
                            (findViewById<Spinner>(R.id.sp_mall).selectedView as TextView)
                                .setTypeface(typeFace)
                            (findViewById<Spinner>(R.id.sp_mall).selectedView as TextView)
                                .setTextColor(
                                    resources.getColor(
                                        R.color.black
                                    )
                                )
                            (findViewById<Spinner>(R.id.sp_mall).selectedView as TextView)
                                .setPadding(0, 0, 0, 0)
                            (findViewById<Spinner>(R.id.sp_mall).selectedView as TextView).textSize =
                                16f

                            // The selected mall's id is converted to Int; if the conversion
                            // throws, the catch below prints it and preferredMall is left
                            // unchanged.
                            preferredMall = filteredMalls[position].id!!.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()

                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        }

        setupGenderPicker()
        setupRacePicker()

        // Id-type choices appear in the order NRIC, Passport, Police/Military ID. A spinner
        // position indexes idList, and its ids (1, 0, 2) are what idType stores, what
        // profileResponse compares with profile.idType, and what is sent on save.
        idList.clear()
        idList.add(IdType(1, "NRIC"))
        idList.add(IdType(0, "Passport"))
        idList.add(IdType(2, "Police/Military ID"))
        idTypeList.clear()
        for (i in idList.indices) {
            idTypeList.add(idList[i].name!!)
        }
        findViewById<Spinner>(R.id.sp_id).adapter =
            ArrayAdapter<String>(
                context,
                R.layout.spinner_arrow_down_black_with_padding,
                idTypeList
            )
        findViewById<Spinner>(R.id.sp_id).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        (findViewById<Spinner>(R.id.sp_id).selectedView as TextView)
                            .setTextColor(
                                resources.getColor(
                                    R.color.black
                                )
                            )
                        (findViewById<Spinner>(R.id.sp_id).selectedView as TextView)
                            .setPadding(0, 0, 0, 0)
                        // Stores the id, not the position: position 1 (Passport) gives idType 0.
                        idType = idList[position].id!!

                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        findViewById<XEditText>(R.id.et_id).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // A complete NRIC fixes the date of birth (YYMMDD) and gender (last digit)
                if (s.length == 12 && idType == 1) {
                    // Only runs for exactly 12 characters while idType is 1. The first six
                    // characters are read as YYMMDD and the twelfth decides the gender.
                    val userInput: String = s.toString()
                    val yearString: String = userInput.substring(0, 2)
                    val year: Int = yearString.toInt()
                    val calender = Calendar.getInstance()
                    val currentYear = calender.get(Calendar.YEAR).toString()
                    val currentYearShort = currentYear.substring(2, 4).toInt()
                    // Two-digit years up to the current year's last two digits are placed in the
                    // 2000s and later ones in the 1900s. With a current year ending in 24, "05"
                    // parses to 5 and becomes "2005", while "88" becomes "1988".
                    val financialCode: String = if (year in 0..currentYearShort) {
                        if (year.toString().length == 1) {
                            "200$year"
                        } else {
                            "20$year"
                        }

                    } else {
                        "19$year"
                    }
                    var month: String = userInput.substring(2, 4)
                    if (month.length == 1) {
                        month = "0$month"
                    }
                    var date: String = userInput.substring(4, 6)
                    if (date.length == 1) {
                        date = "0$date"
                    }

                    // Written as dd/MM/yyyy, the same format the date picker produces and
                    // checkNRICDOB expects, and the field is locked against edits.
                    findViewById<XEditText>(R.id.et_register_dob).setText("$date/$month/$financialCode")
                    findViewById<XEditText>(R.id.et_register_dob).isEnabled = false

                    val genderIdenfier = userInput.substring(11, 12)

                    // An even final digit selects gender position 2 and an odd one position 1;
                    // either way the gender spinner is locked.
                    if (genderIdenfier.toInt() % 2 == 0) {

                        findViewById<AppCompatSpinner>(R.id.sp_gender).setSelection(2)
                        findViewById<AppCompatSpinner>(R.id.sp_gender).isEnabled =
                            false
                    } else {

                        findViewById<AppCompatSpinner>(R.id.sp_gender).setSelection(1)
                        findViewById<AppCompatSpinner>(R.id.sp_gender).isEnabled =
                            false
                    }
                } else {
                    // Any other length or id type unlocks both fields again, so deleting one
                    // character from a complete NRIC makes DOB and gender editable.
                    findViewById<XEditText>(R.id.et_register_dob).isEnabled = true
                    findViewById<AppCompatSpinner>(R.id.sp_gender).isEnabled =
                        true
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // These responses are handled by the matching callbacks below. profileResponse may run
        // before statesResponse, so the stored state is selected again once the states arrive.
        presenter.getCountryList()
        presenter.getTitleList()
        presenter.getIncomeInterests()
        presenter.getStates()
        // Both ids come from AppPreference and must be present for the !! checks.
        presenter.profileAPI(
            appPreference.getString("customer_id")!!,
            appPreference.getString("merchant_id")!!
        )

        // The dialing-code spinner is locked after setup; the edit-mobile icon, handled in
        // onClick, opens PhoneEditFragment.
        findViewById<Spinner>(R.id.sp_country_code).isEnabled = false
        findViewById<Spinner>(R.id.sp_country_code).isFocusable = false

        // When focus leaves the field, the text is trimmed, split on single whitespace characters,
        // and each piece is capitalised. "  john   smith " becomes "John   Smith": empty pieces
        // between repeated spaces stay, so inner runs of spaces are kept.
        etLastName.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (!findViewById<XEditText>(R.id.et_last_name).text.isNullOrEmpty()) {
                    findViewById<XEditText>(R.id.et_last_name).setText(
                        findViewById<XEditText>(
                            R.id.et_last_name
                        ).text.toString().trim().split("\\s".toRegex())
                            .joinToString(" ") { it.capitalize() })
                }
            }
        }

        // Same capitalisation as the last-name field.
        etFirstName.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (!findViewById<XEditText>(R.id.et_first_name).text.isNullOrEmpty()) {
                    findViewById<XEditText>(R.id.et_first_name).setText(
                        findViewById<XEditText>(
                            R.id.et_first_name
                        ).text.toString().trim().split("\\s".toRegex())
                            .joinToString(" ") { it.capitalize() })
                }
            }
        }
    }

    /**
     * Binds the race spinner to R.array.races. The listener stores the displayed label in race,
     * and profileResponse selects a race by matching against the same array case-insensitively.
     * The points check treats "Choose Race" as empty.
     */
    fun setupRacePicker() {
        val typeFace: Typeface?
        typeFace = ResourcesCompat.getFont(this@ProfileEditActivity, R.font.gotham_book)
        val spinner = findViewById<Spinner>(R.id.sp_race)
        val options = resources.getStringArray(R.array.races)
        val optionsList = options.toMutableList()
        spinner.adapter =
            RaceSpinnerAdapter(
                this@ProfileEditActivity,
                R.layout.spinner_arrow_down_black_with_padding,
                optionsList
            )

        findViewById<Spinner>(R.id.sp_race).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Any exception while restyling or reading the selected view is printed, and
                    // race keeps its previous value.
                    try {
                        (findViewById<Spinner>(R.id.sp_race).selectedView as TextView).textSize =
                            12f
                        (findViewById<Spinner>(R.id.sp_race).selectedView as TextView)
                            .setTypeface(typeFace)
                        (findViewById<Spinner>(R.id.sp_race).selectedView as TextView)
                            .setTextColor(
                                resources.getColor(
                                    R.color.black
                                )
                            )
                        (findViewById<Spinner>(R.id.sp_race).selectedView as TextView)
                            .setPadding(0, 0, 0, 0)

                        race = (findViewById<Spinner>(R.id.sp_race).selectedView as TextView).text.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}

            }
    }

    /**
     * Binds the gender spinner to AppUtil.genderList. Note the mismatch between the two
     * directions: the listener stores the displayed label text in gender, while profileResponse
     * selects by comparing the stored profile gender with the index as a string, so "1" selects
     * position 1.
     */
    private fun setupGenderPicker() {
        val typeFace: Typeface? =
            ResourcesCompat.getFont(this@ProfileEditActivity, R.font.gotham_book)

        findViewById<AppCompatSpinner>(R.id.sp_gender).adapter = GenderSpinnerAdapter(
            this@ProfileEditActivity,
            R.layout.spinner_arrow_down_black_with_padding,
            AppUtil.genderList.toMutableList()
        )
        findViewById<AppCompatSpinner>(R.id.sp_gender).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        (findViewById<AppCompatSpinner>(R.id.sp_gender).selectedView as TextView).textSize =
                            12f
                        (findViewById<AppCompatSpinner>(R.id.sp_gender).selectedView as TextView)
                            .setTypeface(
                                typeFace
                            )
                        (findViewById<AppCompatSpinner>(R.id.sp_gender).selectedView as TextView)
                            .setTextColor(
                                resources.getColor(
                                    R.color.black
                                )
                            )
                        (findViewById<AppCompatSpinner>(R.id.sp_gender).selectedView as TextView)
                            .setPadding(0, 0, 0, 0)

                        // gender holds a label, so the points check in updateProfileResponse also
                        // has to exclude "Choose Gender".
                        gender =
                            (findViewById<AppCompatSpinner>(R.id.sp_gender).selectedView as TextView).text.toString()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}

            }
    }

    override fun onClick(view: View?) {
        // Matches by view identity against fresh lookups; views not listed here do nothing.
        when (view) {
            findViewById<ImageView>(R.id.iv_back) -> {
                // Starts MainActivity with an int extra of 5 and finishes, rather than relying on
                // the back stack.
                val intent = Intent(
                    this,
                    MainActivity::class.java
                )
                intent.putExtra("", 5)
                startActivity(intent)
                finish()
            }
            findViewById<ImageView>(R.id.iv_edit_mobile) -> {
                // Adds PhoneEditFragment over R.id.container and puts it on the back stack, so
                // onBackPressed pops it before leaving the screen.
                val transaction: FragmentTransaction =
                    supportFragmentManager.beginTransaction()
                transaction.add(R.id.container, PhoneEditFragment())
                transaction.addToBackStack(null)
                transaction.commit()
            }
            findViewById<TextView>(R.id.tv_expand_layout) -> {
                // toggle runs first, so isExpanded already reflects the new state when the label
                // is chosen.
                findViewById<ExpandableLayout>(R.id.expandable_layout).toggle()

                if (findViewById<ExpandableLayout>(R.id.expandable_layout).isExpanded) {
                    findViewById<TextView>(R.id.tv_expand_layout).text = getResources().getString(
                        R.string.text_minus_less)
                } else {
                    findViewById<TextView>(R.id.tv_expand_layout).text = getResources().getString(
                        R.string.text_plus_more)
                }
            }
            findViewById<TextView>(R.id.btn_save) -> {
                // Copies every text field into the activity fields before validating. The points
                // check in updateProfileResponse later reads these copies, not the views.
                firstName = findViewById<XEditText>(R.id.et_first_name).text.toString()
                lastName = findViewById<XEditText>(R.id.et_last_name).text.toString()
                phone = findViewById<XEditText>(R.id.et_phone).text.toString()
                email = findViewById<XEditText>(R.id.et_register_email).text.toString()
                nric = findViewById<XEditText>(R.id.et_id).text.toString()
                dob = findViewById<XEditText>(R.id.et_register_dob).text.toString()
                currentDOB = findViewById<XEditText>(R.id.et_register_dob).text.toString()
                currentNRIC = findViewById<XEditText>(R.id.et_id).text.toString()
                addressone = findViewById<XEditText>(R.id.et_addressone).text.toString()
                addresstwo = findViewById<XEditText>(R.id.et_addresstwo).text.toString()
                city = findViewById<XEditText>(R.id.et_city).text.toString()
                postcode = findViewById<XEditText>(R.id.et_postcode).text.toString()

                // This local copy shadows the field: the request gets "60" from "+60", while the
                // field keeps the "+".
                val countryCode: String = countryCode.replace("+", "")

                // Checks stop at the first failure and show one error, in this order: first name,
                // last name, a postcode that is present but too short, the id rules for the chosen
                // idType, and then the email. An empty email is accepted, but a non-empty one must
                // match Patterns.EMAIL_ADDRESS. An empty ID skips the id rules and goes straight
                // to the email check.
                when {
                    firstName.isEmpty() -> {
                        findViewById<XEditText>(R.id.et_first_name).setError(getString(R.string.signup_empty_error))
                    }
                    lastName.isEmpty() -> {
                        findViewById<XEditText>(R.id.et_last_name).setError(getString(R.string.signup_empty_error))
                    }
                    // Only length is checked, and an empty postcode passes; four characters fail
                    // while five or more pass.
                    postcode.isNotEmpty() && postcode.length < 5 -> {
                        findViewById<XEditText>(R.id.et_postcode).setError("Postcode must contain 5 digits")
                    }
                    nric.isNotEmpty() -> {
                        // The id rules depend on idList's ids: 0 is passport, checked by
                        // Validations.validatePassport; 1 is NRIC; 2 is Police/Military ID.
                        when (idType) {
                            0 -> {
                                if (!Validations.validatePassport(nric)) {
                                    findViewById<XEditText>(R.id.et_id).setError("Invalid Passport Number")
                                } else {
                                    if (email.isNotEmpty()) {
                                        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                            findViewById<XEditText>(R.id.et_register_email).setError(
                                                getString(R.string.signup_email_error)
                                            )

                                        } else {
                                            presenter.updateProfileAPI(
                                                appPreference.getString(
                                                    "customer_id"
                                                )!!, appPreference.getString(
                                                    "merchant_id"
                                                )!!, title, firstName, lastName, email, phone,
                                                countryCode, dob, nric, idType, prefName, gender,
                                                anniv, nationality, country, race, 0, interest,
                                                addressone, addresstwo, state, city, postcode,
                                                preferredMall
                                            )
                                        }
                                    } else {
                                        presenter.updateProfileAPI(
                                            appPreference.getString(
                                                "customer_id"
                                            )!!, appPreference.getString(
                                                "merchant_id"
                                            )!!, title, firstName, lastName, email, phone, countryCode,
                                            dob, nric, idType, prefName, gender, anniv, nationality,
                                            country, race, 0, interest, addressone, addresstwo,
                                            state, city, postcode, preferredMall
                                        )
                                    }
                                }
                            }
                            1 -> {
                                // An NRIC must be exactly 12 characters and pass
                                // Validations.validateNric. When a date of birth is entered, its
                                // YYMMDD must also match checkNRICDOB before anything is sent.
                                if (nric.length != 12) {
                                    findViewById<XEditText>(R.id.et_id).setError("Invalid NRIC")
                                } else {
                                    if (!Validations.validateNric(nric)) {
                                        findViewById<XEditText>(R.id.et_id).setError("Invalid NRIC")
                                    } else {
                                        if (currentDOB.isNotEmpty()) {
                                            if (checkNRICDOB(currentNRIC, currentDOB)) {
                                                if (email.isNotEmpty()) {
                                                    if (!Patterns.EMAIL_ADDRESS.matcher(email)
                                                            .matches()
                                                    ) {
                                                        findViewById<XEditText>(R.id.et_register_email).setError(
                                                            getString(R.string.signup_email_error)
                                                        )
                                                    } else {
                                                        presenter.updateProfileAPI(
                                                            appPreference.getString(
                                                                "customer_id"
                                                            )!!, appPreference.getString(
                                                                "merchant_id"
                                                            )!!, title, firstName, lastName, email,
                                                            phone, countryCode, dob, nric, idType,
                                                            prefName, gender, anniv, nationality,
                                                            country, race, 0, interest, addressone,
                                                            addresstwo, state, city, postcode,
                                                            preferredMall
                                                        )
                                                    }
                                                } else {
                                                    presenter.updateProfileAPI(
                                                        appPreference.getString(
                                                            "customer_id"
                                                        )!!, appPreference.getString(
                                                            "merchant_id"
                                                        )!!, title, firstName, lastName, email, phone,
                                                        countryCode, dob, nric, idType, prefName,
                                                        gender, anniv, nationality, country, race, 0,
                                                        interest, addressone, addresstwo, state, city,
                                                        postcode, preferredMall
                                                    )
                                                }
                                            } else {
                                                // On a mismatch the date field is made clickable and
                                                // enabled again so it can be corrected, and an alert
                                                // is shown instead of saving.
                                                findViewById<XEditText>(R.id.et_register_dob).setClickable(
                                                    true
                                                )
                                                findViewById<XEditText>(R.id.et_register_dob).setEnabled(
                                                    true
                                                )

                                                AppUtil.showAlertDialog(
                                                    this,
                                                    "",
                                                    "Date of Birth and NRIC does not match"
                                                )
                                            }
                                        } else if (email.isNotEmpty()) {
                                            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                                findViewById<XEditText>(R.id.et_register_email).setError(
                                                    getString(R.string.signup_email_error)
                                                )
                                            } else {
                                                presenter.updateProfileAPI(
                                                    appPreference.getString(
                                                        "customer_id"
                                                    )!!, appPreference.getString(
                                                        "merchant_id"
                                                    )!!, title, firstName, lastName, email, phone,
                                                    countryCode, dob, nric, idType, prefName, gender,
                                                    anniv, nationality, country, race, 0, interest,
                                                    addressone, addresstwo, state, city, postcode,
                                                    preferredMall
                                                )
                                            }
                                        } else {
                                            presenter.updateProfileAPI(
                                                appPreference.getString(
                                                    "customer_id"
                                                )!!, appPreference.getString(
                                                    "merchant_id"
                                                )!!, title, firstName, lastName, email, phone,
                                                countryCode, dob, nric, idType, prefName, gender,
                                                anniv, nationality, country, race, 0, interest,
                                                addressone, addresstwo, state, city, postcode,
                                                preferredMall
                                            )
                                        }
                                    }
                                }
                            }
                            2 -> {
                                // Any Police/Military ID of five or more characters is accepted.
                                if (nric.length < 5) {
                                    findViewById<XEditText>(R.id.et_id).setError("Invalid ID")
                                } else {
                                    if (email.isNotEmpty()) {
                                        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                            findViewById<XEditText>(R.id.et_register_email).setError(
                                                getString(R.string.signup_email_error)
                                            )

                                        } else {
                                            presenter.updateProfileAPI(
                                                appPreference.getString(
                                                    "customer_id"
                                                )!!, appPreference.getString(
                                                    "merchant_id"
                                                )!!, title, firstName, lastName, email, phone,
                                                countryCode, dob, nric, idType, prefName, gender,
                                                anniv, nationality, country, race, 0, interest,
                                                addressone, addresstwo, state, city, postcode,
                                                preferredMall
                                            )
                                        }
                                    } else {
                                        presenter.updateProfileAPI(
                                            appPreference.getString(
                                                "customer_id"
                                            )!!, appPreference.getString(
                                                "merchant_id"
                                            )!!, title, firstName, lastName, email, phone, countryCode,
                                            dob, nric, idType, prefName, gender, anniv, nationality,
                                            country, race, 0, interest, addressone, addresstwo,
                                            state, city, postcode, preferredMall
                                        )
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        if (email.isNotEmpty()) {
                            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                findViewById<XEditText>(R.id.et_register_email).setError(getString(R.string.signup_email_error))

                            } else {
                                presenter.updateProfileAPI(
                                    appPreference.getString("customer_id")!!,
                                    appPreference.getString("merchant_id")!!,
                                    title,
                                    firstName,
                                    lastName,
                                    email,
                                    phone,
                                    countryCode,
                                    dob,
                                    nric,
                                    idType,
                                    prefName,
                                    gender,
                                    anniv,
                                    nationality,
                                    country,
                                    race,
                                    0,
                                    interest,
                                    addressone,
                                    addresstwo,
                                    state,
                                    city,
                                    postcode,
                                    preferredMall
                                )
                            }
                        } else {
                            presenter.updateProfileAPI(
                                appPreference.getString("customer_id")!!,
                                appPreference.getString("merchant_id")!!,
                                title,
                                firstName,
                                lastName,
                                email,
                                phone,
                                countryCode,
                                dob,
                                nric,
                                idType,
                                prefName,
                                gender,
                                anniv,
                                nationality,
                                country,
                                race,
                                0,
                                interest,
                                addressone,
                                addresstwo,
                                state,
                                city,
                                postcode,
                                preferredMall
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // The lookup result is not used; the back-stack count alone decides the action.
        supportFragmentManager.findFragmentById(R.id.container)
        // A fragment such as PhoneEditFragment, added with addToBackStack, is popped first; only
        // with an empty back stack does the screen return to MainActivity.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            val intent = Intent(
                this,
                MainActivity::class.java
            )
            intent.putExtra("", 5)
            startActivity(intent)
            finish()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // event must be non-null for the !!. Only down and up are handled, and move events are
        // ignored.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.getX();
                y1 = event.getY();
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.getX();
                y2 = event.getY();
                val valueY = y2 - y1;
                val valueX = x2 - x1;

                // Swipe down closes the screen
                if (isFullScreen && valueY > 200 && y1 < y2 && abs(valueX) < abs(valueY)) {
                    onBackPressed()
                }
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }

    /**
     * Same add-and-back-stack pattern as the edit-mobile branch, for any fragment, so
     * onBackPressed will pop it.
     */
    fun changeFragment(fragment: Fragment) {
        val transaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        transaction.add(R.id.container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun showLoading() {
        Timber.i("show Loading Profile")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Profile")
        hideProgressDialog()
    }

    /**
     * Shows the server error text in ServerErrorUtils' network-error dialog.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(
            this,
            error
        )
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this@ProfileEditActivity)
    }

    override fun profileUpdatePassword(commonResponse: CommonResponse) {
        // Shows the server message in dialog_simple with the current title text. A tap anywhere on
        // the content dismisses it, and dismissal then opens MigratedSuccessDialog.
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_simple, null)
        dialogBuilder.setView(dialogView)

        val tv_title = dialogView.findViewById<TextView>(R.id.tv_title_support)
        tv_title.setText(title)

        val tv_description = dialogView.findViewById<TextView>(R.id.tv_description)
        tv_description.setText(commonResponse.message!!)

        val dialog = dialogBuilder.create()

        dialogView.setOnClickListener {
            dialog.dismiss();

        }
        dialog.show()
        // The listener is attached after show(), which is enough because dismissal only happens on
        // a later tap. The follow-up dialog gets a transparent window background and cannot be
        // cancelled.
        dialog.setOnDismissListener {
            val dialog = MigratedSuccessDialog(this)
            if (dialog.window != null) {
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.show();
            dialog.setCancelable(false)
        }
    }

    override fun getTitleResponse(honorificListResponse: HonorificListResponse) {
        // The "Choose Title" prompt goes first; updateProfileResponse resets title to empty if it
        // still equals that prompt.
        titlesList.clear()
        titlesList.add("Choose Title")
        titlesList.addAll(honorificListResponse.titles)
    }

    override fun countryListResponse(countryListResponse: CountryListResponse) {
        // Malaysia ("MY") is put first, followed by the server list; countryNameList is rebuilt
        // from the combined list in the same order, so positions line up.
        countryList.clear()
        countryNameList.clear()
        countryList.add(CountryItem("MY", "Malaysia"))
        countryList.addAll(countryListResponse.result)
        for (i in countryList.indices) {
            countryNameList.add(countryList[i].label)
        }
    }

    override fun statesResponse(statesResponse: StatesResponse) {
        // Only a "success" status rebuilds the list; any other status leaves the state spinner as
        // it was.
        if (statesResponse.status == "success") {
            states = statesResponse.results
            // The "Select State" prompt takes position 0, so every server state sits one position
            // after its index in states.
            stateList = ArrayList<String>()
            stateList.add("Select State")
            val typeFace: Typeface?
            typeFace = ResourcesCompat.getFont(this@ProfileEditActivity, R.font.gotham_book)

            if (states.isNotEmpty()) {
                for (i in states.indices) {
                    stateList.add(states[i].state)
                }

                findViewById<Spinner>(R.id.sp_state).adapter =
                    StateSpinnerAdapter(
                        this,
                        R.layout.spinner_arrow_down_black_with_padding,
                        stateList.toMutableList()
                    )
                // Selects the stored state ignoring case; indexOfFirst gives -1 when nothing
                // matches, and maxOf turns that into 0, the prompt.
                findViewById<Spinner>(R.id.sp_state).setSelection(maxOf(0, stateList.indexOfFirst { it.equals(state, true) }))

                findViewById<Spinner>(R.id.sp_state).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            try {
                                (findViewById<Spinner>(R.id.sp_state).selectedView as TextView).textSize =
                                    12f
                                (findViewById<Spinner>(R.id.sp_state).selectedView as TextView)
                                    .setTypeface(typeFace)
                                (findViewById<Spinner>(R.id.sp_state).selectedView as TextView)
                                    .setTextColor(
                                        resources.getColor(
                                            R.color.black
                                        )
                                    )
                                (findViewById<Spinner>(R.id.sp_state).selectedView as TextView)
                                    .setPadding(0, 0, 0, 0)

                                // Indexes stateList, which includes the prompt, so choosing
                                // position 0 stores "Select State".
                                state = stateList[position]
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
            }
        }
    }

    override fun interestAndIncomeResponse(incomeAndInterestResponse: IncomeAndInterestResponse) {
        // A placeholder item with id "0" goes first. income must be non-null, and each title must
        // be non-null for the !!.
        incomeList.clear()
        incomeList.add(IncomeItem("0", "Select your household income"))
        incomeList.addAll(incomeAndInterestResponse.income!!)
        // incomeTitleList is appended to without being cleared, so a repeated response adds a
        // second set of titles.
        for (i in incomeList.indices) {
            incomeTitleList.add(incomeList[i].title!!)
        }
    }

    override fun profileResponse(profileResponse: ProfileResponse) {
        // Fills the form only when the status equals the success string; otherwise the server
        // message is shown in an alert.
        if (profileResponse.status == getString(R.string.api_success)) {
            findViewById<XEditText>(R.id.et_first_name).setText(profileResponse.profile?.fname)
            Log.d("Reached","First Name")
            findViewById<XEditText>(R.id.et_last_name).setText(profileResponse.profile!!.lname)
            Log.d("Reached","Last Name")
            // With no stored code, the spinner selects the entry whose value is "+60". Otherwise a
            // "+" is added to the stored code and matched against phoneCountryCodeValues; if
            // nothing matches, the selection stays where it was.
            if (profileResponse.profile.countryCode.isNullOrEmpty()) {
                try {
                    for (i in AppUtil.phoneCountryCodeValues.indices) {
                        if (AppUtil.phoneCountryCodeValues[i] == "+60") {
                            findViewById<Spinner>(R.id.sp_country_code).setSelection(i)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val countryCode = "+${profileResponse.profile.countryCode}"
                try {
                    for (i in AppUtil.phoneCountryCodeValues.indices) {
                        if (countryCode == AppUtil.phoneCountryCodeValues[i]) {
                            findViewById<Spinner>(R.id.sp_country_code).setSelection(i)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d("Reached","Country Code")
            var phoneNumber = profileResponse.profile!!.phone
            // Strip the Malaysian country prefix or trunk zero from the stored number
            if (profileResponse.profile.countryCode?.removePrefix("+") == "60" && phoneNumber != null && phoneNumber.length >= 2) {
                // For code "60", "60123456789" loses its "60" and "0123456789" loses its "0", both
                // giving "123456789". Numbers under any other code, or shorter than two
                // characters, are shown as stored.
                val test = phoneNumber!!.substring(0, 2)
                if (test == "60") {
                    phoneNumber = phoneNumber.substring(2, phoneNumber.length)
                } else {
                    val first = phoneNumber.substring(0, 1)
                    if (first == "0") {
                        phoneNumber = phoneNumber.substring(1, phoneNumber.length)
                    }
                }
            }
            // A stored "-" is shown as an empty field.
            phoneNumber = if (phoneNumber == "-") {
                ""
            } else {
                phoneNumber
            }

            findViewById<XEditText>(R.id.et_phone).setText(phoneNumber)
            Log.d("Reached","Phone Number")
            if (!profileResponse.profile.email.isNullOrEmpty()) {
                findViewById<XEditText>(R.id.et_register_email).setText(profileResponse.profile.email)
            }
            Log.d("Reached","Email")
            findViewById<XEditText>(R.id.et_addressone).setText(profileResponse.profile.addressone)
            Log.d("Reached","Address 1")
            if (!profileResponse.profile.addresstwo.isNullOrEmpty()) {
                findViewById<XEditText>(R.id.et_addresstwo).setText(profileResponse.profile.addresstwo)
            }
            Log.d("Reached","Address 2")
            findViewById<XEditText>(R.id.et_postcode).setText(profileResponse.profile.postcode)
            Log.d("Reached","Postcode")
            // Matches case-insensitively against stateList; the state is kept, so statesResponse
            // selects it when the states list arrives after the profile.
            if (!profileResponse.profile.state.isNullOrEmpty()) {
                state = profileResponse.profile.state
                try {
                    for (i in stateList.indices) {
                        if (profileResponse.profile.state.lowercase() == stateList[i].lowercase()) {
                            findViewById<Spinner>(R.id.sp_state).setSelection(i)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d("Reached","State")
            findViewById<XEditText>(R.id.et_city).setText(profileResponse.profile.city)
            Log.d("Reached","City")
            // Selects by id, not position: a stored idType of 0 selects position 1, Passport. With
            // no stored type, position 0, NRIC, is selected.
            if (profileResponse.profile.idType != null) {
                for (i in idList.indices) {
                    if (idList[i].id == profileResponse.profile.idType) {
                        Log.d("ID TYPE","MATCH")
                        findViewById<Spinner>(R.id.sp_id).setSelection(i)
                    }
                }
            } else {
                Log.d("ID TYPE","MISMATCH")
                findViewById<Spinner>(R.id.sp_id).setSelection(0)
            }
            Log.d("Reached","Id Type")
            // setText fires the et_id TextWatcher from afterViews, which can fill the date and
            // gender from a 12-character NRIC. A non-empty stored NRIC then locks the field
            // against edits.
            findViewById<XEditText>(R.id.et_id).setText(profileResponse.profile.nric)
            if (!profileResponse.profile.nric.isNullOrEmpty()) {
                previousNRIC = profileResponse.profile.nric
                findViewById<XEditText>(R.id.et_id).isClickable =
                    false
                findViewById<XEditText>(R.id.et_id).isFocusable =
                    false
                findViewById<XEditText>(R.id.et_id).isEnabled =
                    false
            }
            Log.d("Reached","Nric/Passport")
            // Once both a type and a number are stored, the id type and the gender can no longer
            // be changed here.
            if (profileResponse.profile.idType != null && !profileResponse.profile.nric.isNullOrEmpty()) {
                findViewById<Spinner>(R.id.sp_id).isEnabled = false
                findViewById<AppCompatSpinner>(R.id.sp_gender).isEnabled = false
            }

            val cultureList = resources.getStringArray(R.array.races)

            // Matched case-insensitively against R.array.races, the same array the race spinner
            // shows, so positions line up.
            val raceCode = profileResponse.profile.race
            if (!raceCode.isNullOrEmpty()) {
                try {
                    for (i in cultureList.indices) {
                        if (raceCode.lowercase() == cultureList[i].lowercase()) {
                            findViewById<Spinner>(R.id.sp_race).setSelection(i)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d("Reached","Race")
            // Compares the stored mall id, as a string, with filteredMalls, which afterViews
            // filled before profileAPI was requested. A mall left out because of showDirectory
            // cannot be found, and the spinner keeps its current position.
            if (!profileResponse.profile.preferredMall.isNullOrEmpty()) {
                try {
                    for (i in filteredMalls.indices) {
                        if (filteredMalls[i].id!! == profileResponse.profile.preferredMall) {
                            findViewById<Spinner>(R.id.sp_mall).setSelection(i)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            Log.d("Reached","Mall Selection")
            // A non-empty gender is matched against genderList indices written as strings; an
            // empty one selects the "Choose Gender" entry.
            if (profileResponse.profile!!.gender != null) {
                if (profileResponse.profile.gender!!.isNotEmpty()) {
                    try {
                        for (i in AppUtil.genderList.indices) {
                            if (profileResponse.profile.gender ==  i.toString()) {
                                findViewById<AppCompatSpinner>(R.id.sp_gender).setSelection(i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        for (i in AppUtil.genderList.indices) {
                            if (AppUtil.genderList[i] ==  "Choose Gender") {
                                findViewById<AppCompatSpinner>(R.id.sp_gender).setSelection(i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            Log.d("Reached","Gender")
            // dob must be non-null and, when non-empty, an ISO date that LocalDate.parse accepts.
            // "1988-03-15" becomes "15/03/1988", and d, m and y become 15, 3 and 1988, so the
            // picker would start on that day. A stored date locks the field.
            val isoDate = profileResponse.profile.dob!!
            val date = if (isoDate.isNotEmpty()) LocalDate.parse(isoDate) else null
            val edittedDate = if (date != null) DateTimeFormatter.ofPattern("dd/MM/yyyy").format(date) else ""

            findViewById<XEditText>(R.id.et_register_dob).setText(edittedDate)

            if (isoDate.isNotEmpty()) {
                previousDOB = edittedDate
                val splitDate = edittedDate.split("/");
                d = splitDate[0].toInt()
                m = splitDate[1].toInt();
                y =splitDate[2].toInt();
                findViewById<XEditText>(R.id.et_register_dob).isClickable =
                    false
                findViewById<XEditText>(R.id.et_register_dob).isFocusable =
                    false
                findViewById<XEditText>(R.id.et_register_dob).isEnabled =
                    false
            }
            Log.d("Reached","Date of Birth")


            // Sets the gender from the NRIC's last digit, using the same even/odd rule as the
            // TextWatcher, when the gender field is still empty. Both gender and idType here are
            // the fields written by the spinner listeners.
            if (!profileResponse.profile.nric.isNullOrEmpty() && gender.isNullOrEmpty() && idType == 1 && profileResponse.profile.nric.length == 12) {
                val userInput: String = profileResponse.profile.nric
                val genderIdenfier = userInput.substring(11, 12)

                if (genderIdenfier.toInt() % 2 == 0) {
                    findViewById<AppCompatSpinner>(R.id.sp_gender).setSelection(2)
                    findViewById<AppCompatSpinner>(R.id.sp_gender).isEnabled =
                        false
                } else {
                    findViewById<AppCompatSpinner>(R.id.sp_gender).setSelection(1)
                    findViewById<AppCompatSpinner>(R.id.sp_gender).isEnabled =
                        false
                }
            }

            // When no date of birth is stored, one is built from the NRIC with the same century
            // rule as the TextWatcher and the field is locked.
            if (!profileResponse.profile.nric.isNullOrEmpty() && isoDate.isEmpty() && idType == 1 && profileResponse.profile.nric.length == 12) {
                val userInput: String = profileResponse.profile.nric
                val yearString: String = userInput.substring(0, 2)
                val year: Int = yearString.toInt()
                val calender = Calendar.getInstance()
                val currentYear = calender.get(Calendar.YEAR).toString()
                val currentYearShort = currentYear.substring(2, 4).toInt()
                val financialCode: String = if (year in 0..currentYearShort) {
                    if (year.toString().length == 1) {
                        "200$year"
                    } else {
                        "20$year"
                    }

                } else {
                    "19$year"
                }
                var month: String = userInput.substring(2, 4)
                if (month.length == 1) {
                    month = "0$month"
                }
                var date: String = userInput.substring(4, 6)
                if (date.length == 1) {
                    date = "0$date"
                }

                findViewById<XEditText>(R.id.et_register_dob).setText("$date/$month/$financialCode")
                findViewById<XEditText>(R.id.et_register_dob).isEnabled = false

            }

            // Unlike the blocks above, this uses the stored profile.idType. If the stored date and
            // NRIC disagree, the date field is unlocked again and an alert asks for a matching
            // date.
            if (!profileResponse.profile.nric.isNullOrEmpty() && isoDate.isNotEmpty() && profileResponse.profile.idType == 1 && profileResponse.profile.nric.length == 12) {
                if (!checkNRICDOB(profileResponse.profile.nric, edittedDate)) {
                    findViewById<XEditText>(R.id.et_register_dob).setClickable(
                        true
                    )
                    findViewById<XEditText>(R.id.et_register_dob).setEnabled(
                        true
                    )

                        AppUtil.showAlertDialog(
                            this,
                            "",
                            "Date of Birth and NRIC does not match, please change the date of birth to match NRIC"
                        )

                }
            }
            Log.d("Reached","End")


        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                profileResponse.message!!
            )
        }
    }

    override fun updateProfileResponse(commonResponse: CommonResponse) {
        // On success a confirmation is shown whose OK button either asks for points or returns to
        // MainActivity. Any other status shows the server message instead.
        if (commonResponse.status == getString(R.string.api_success)) {
            var message = commonResponse.message

            if (title == "Choose Title") {
                title = ""
            }

            // Falls back to the local update_success text when the server sends no message.
            if (message == null) {
                message = getString(R.string.update_success)
            }

            AppUtil.showDialogWithCallBack(
                this,
                "Update profile",
                message!!,
                object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        // Points are only awarded once every profile field is filled in
                        if (firstName.isNotEmpty() && lastName.isNotEmpty() && phone.isNotEmpty() &&
                            email.isNotEmpty() && nric.isNotEmpty() && dob.isNotEmpty() &&
                            addressone.isNotEmpty() && addresstwo.isNotEmpty() && postcode.isNotEmpty() &&
                            city.isNotEmpty() && gender.isNotEmpty() && gender != "Choose Gender" && state.isNotEmpty() && state != "Select State" && race.isNotEmpty() && race != "Choose Race"
                        ) {
                            // The check reads the copies taken when Save was tapped, plus gender,
                            // state and race as set by the spinners, and treats prompt labels as
                            // empty. The reply is handled by addPointsResponse; if any field is
                            // empty, the screen goes straight back to MainActivity instead.
                            presenter.addPoints(appPreference.getString("customer_id")!!)
                        } else {
                            val intent = Intent(
                                this@ProfileEditActivity,
                                MainActivity::class.java
                            )
                            intent.putExtra("", 5)
                            startActivity(intent)
                            finish()
                        }
                    }
                })
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    override fun updateProfilePicResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == getString(R.string.api_success)) {
            // On success the returned image reference is stored under "user_pic" through
            // mPreference, and img must be non-null for the !!.
            mPreference.putString("user_pic", commonResponse.img!!)
            Toast.makeText(
                this,
                getString(R.string.update_image_success),
                Toast.LENGTH_LONG
            )
                .show()
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    override fun onAddProfilePicture() {
        selectImage()
    }

    /**
     * The first step of the picture chain: storage permission is needed before cameraPermission
     * runs, and a pending request resumes the chain in onRequestPermissionsResult. Below API 23,
     * which is Build.VERSION_CODES.M, runtime permissions do not apply, so the method goes
     * straight to the camera step.
     */
    private fun selectImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasStoreTakePermission =
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (hasStoreTakePermission != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE_ASK_PERMISSIONS
                    )
                    return
                }

                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE_ASK_PERMISSIONS
                )
                return
            }
            cameraPermission()
        } else {
            cameraPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Resumes the chain: a storage grant moves on to the camera check, and a camera grant
        // opens the image chooser. A denial, or an empty result, ends the chain with no message.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPermission()
            }
        } else if (requestCode == REQUEST_CAMERA_ASK_PERMISSIONS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageSelector = ImageSelect(this)
                imageSelector!!.selectImageWithRemove()
            }
        }
    }

    /**
     * The second step of the chain: with camera permission granted, or below API 23, a new
     * ImageSelect is created and its chooser opened. Otherwise the camera permission is requested
     * and the chain resumes in onRequestPermissionsResult.
     */
    private fun cameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasStoreTakePermission = checkSelfPermission(Manifest.permission.CAMERA)

            if (hasStoreTakePermission != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        REQUEST_CAMERA_ASK_PERMISSIONS
                    )
                    return
                }

                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CAMERA_ASK_PERMISSIONS
                )
                return
            }
            imageSelector = ImageSelect(this)
            imageSelector!!.selectImageWithRemove()
        } else {
            imageSelector = ImageSelect(this)
            imageSelector!!.selectImageWithRemove()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. The !! requires imageSelector, which the permission
        // chain creates before a chooser opens, to still be set when a result arrives.
        if (resultCode == RESULT_OK) {
            // The camera and gallery paths both send their image to CropImage, whose result
            // returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            if (requestCode == imageSelector!!.CHOICE_AVATAR_FROM_CAMERA) {
                val fileUri: Uri = Uri.parse(imageSelector!!.getmCurrentPhotoPath())
                CropImage.activity(fileUri)
                    .start(this)
            } else if (requestCode == imageSelector!!.CHOICE_AVATAR_FROM_GALLERY) {
                val imageUri = data!!.data
                CropImage.activity(imageUri)
                    .start(this)
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result: CropImage.ActivityResult = CropImage.getActivityResult(data)

                if (resultCode == RESULT_OK) {
                    val resultUri: Uri = result.uri
                    // The cropped image is reoriented with imageSelector, converted by
                    // AppUtil.bitMapToString, and uploaded for the stored customer;
                    // updateProfilePicResponse handles the reply.
                    val bitmap: Bitmap = imageSelector!!.rotateBitmapOrientation(resultUri)

                    presenter.updateProfilePICAPI(appPreference.getString("customer_id")!!, AppUtil.bitMapToString(bitmap))
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    val error = result.getError()
                    Timber.v(error)
                }
            }
        }
    }

    override fun hobbiesInterestsResponse(interestsResponse: InterestsHobbiesResponse) {
        // Each non-empty list gets its prompt string first, followed by the server values. Entries
        // are appended without clearing, so a repeated response adds another prompt and another
        // set of values.
        if (!interestsResponse.race.isNullOrEmpty()) {
            races.add(getString(R.string.race_prompt))
            for (i in interestsResponse.race) {
                races.add(i.race!!)
            }
        }

        if (!interestsResponse.interests.isNullOrEmpty()) {
            interests.add(getString(R.string.interest_prompt))
            for (i in interestsResponse.interests) {
                interests.add(i!!.interest!!)
            }
        }

        if (!interestsResponse.hobby.isNullOrEmpty()) {
            hobbies.add(getString(R.string.hobby_prompt))
            for (i in interestsResponse.hobby) {
                hobbies.add(i!!.hobby!!)
            }
        }
    }

    override fun addPointsResponse(commonResponse: CommonResponse) {
        // A non-empty message shows the completion dialog, whose Next button returns to
        // MainActivity. An empty or null message simply finishes the activity.
        if (!commonResponse.message.isNullOrEmpty()) {
            val dialogBuilder = AlertDialog.Builder(this)
            val inflater = this@ProfileEditActivity.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_profile_completed, null)
            dialogBuilder.setView(dialogView)

            val tvJustEarned = dialogView.findViewById<TextView>(R.id.tv_just_earned)
            // The points figure comes from AppUtil.completeprofile; the line is hidden when that
            // value is null, empty or "0".
            tvJustEarned.text = "You have been rewarded ${AppUtil.completeprofile} Pts"

            if (AppUtil.completeprofile.isNullOrEmpty() or AppUtil.completeprofile.contentEquals(
                    "0"
                )) {
                tvJustEarned.visibility = View.GONE
            }
            val dialog = dialogBuilder.create()

            val tvNext = dialogView.findViewById<TextView>(R.id.tv_next)
            tvNext.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("", 5)
                startActivity(intent)
                finish()
            }
            dialog.show()
        } else if (commonResponse.message.isNullOrEmpty()) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is kept to the visible lifetime, from onStart to onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery means the most recent MigratedUser posted before registration is delivered
     * again when registration happens in onStart, so isMigrated is refreshed each time the screen
     * becomes visible.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(migratedUser: MigratedUser) {
        isMigrated = migratedUser.migratedUser
    }
}
