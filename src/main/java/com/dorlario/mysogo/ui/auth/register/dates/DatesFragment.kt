/*
 * Collects the date of birth, identity document and gender for one registration step and sends
 * them through DatesPresenter. afterViews wires the views. A spinner picks the document type, four
 * fields open a date picker bounded to between 100 and 18 years before today, and a watcher on the
 * ID field reads a 12-character NRIC into birth date and gender and locks those fields. Migrated
 * accounts get their stored ID type, ID, birth date and gender restored. The handlers share dob,
 * idType and gender; onClick validates them on Next and calls updateProfileAPI, and the
 * presenter's callbacks move the activity on.
 */
package com.dorlario.mysogo.ui.auth.register.dates

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.country.CountryItem
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.incomeinterest.IncomeAndInterestResponse
import com.dorlario.mysogo.data.remote.model.incomeinterest.IncomeItem
import com.dorlario.mysogo.data.remote.model.incomeinterest.InterestItem
import com.dorlario.mysogo.data.remote.model.profile.IdType
import com.dorlario.mysogo.ui.auth.register.ProfileCompletedFragment
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.heritage.HeritageFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.dialog.RegisterSuccessDialog
import com.dorlario.mysogo.view.dialog.SkipProfileDialog
import com.dorlario.mysogo.view.listener.InterestsListener
import kotlinx.android.synthetic.main.fragment_register_dates.view.*
import java.util.Calendar

/**
 * Serves as the DatesView the presenter reports to, and as the single click listener for back,
 * Next, skip and the three gender boxes.
 */
class DatesFragment : BaseFragmentMVP<DatesPresenter>(), DatesView, View.OnClickListener,
    InterestsListener {

    /**
     * Day, 1-based month and year of the last date picked in a dialog. They are 0 until a date is
     * picked, and while all three are positive every dialog opens on that date. The NRIC watcher
     * does not change them.
     */
    private var d = 0
    private var m = 0
    private var y = 0
    private lateinit var mainActivity: RegisterActivity
    private var countryList = ArrayList<CountryItem>()
    private var countryNameList = ArrayList<String>()
    private var country = ""
    private var incomeList = ArrayList<IncomeItem>()
    private var incomeTitleList = ArrayList<String>()
    private var interestsList = ArrayList<InterestItem>()
    /**
     * Ids of the interests switched on through addInterests and removeInterests, kept free of
     * duplicates.
     */
    private var interestsCheckList = ArrayList<String>()
    /**
     * Document types offered by the spinner, paired by index with the labels in idTypeList.
     */
    private var idList = ArrayList<IdType>()
    private var idTypeList = ArrayList<String>()
    /**
     * Id of the chosen document type: 1 is NRIC, 0 is Passport and 2 is Police/Military ID, as
     * built in afterViews. It starts at 0 and follows the spinner selection.
     */
    private var idType = 0
    /**
     * Birth date as dd/MM/yyyy, e.g. 05/03/1990. An empty value means none was chosen, which stops
     * Next at the first check.
     */
    private var dob = ""
    private var anniv = ""
    private var tourist = 0
    /**
     * "1" for male, "2" for female, empty for none; sent unchanged to updateProfileAPI.
     */
    private var gender = ""
    private lateinit var appPreference: AppPreference

    override fun instantiatePresenter(): DatesPresenter {
        return DatesPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_dates
    }

    /**
     * Runs once the layout exists; the host activity must be a RegisterActivity or the cast
     * throws. The spinner listener and ID watcher are attached before the migration block, so the
     * setText calls there fire the watcher.
     */
    override fun afterViews() {

        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)

        requireView().iv_back.setOnClickListener(this)
        requireView().tv_next.setOnClickListener(this)
        requireView().tv_skip_now.setOnClickListener(this)
        requireView().ch_gender_male.setOnClickListener(this)
        requireView().ch_gender_female.setOnClickListener(this)
        requireView().ch_gender_none.setOnClickListener(this)


        // Both names must already be stored; a null from getString throws on the non-null
        // assertion.
        val firstName = appPreference.getString("user_firstname")!!
        val lastName = appPreference.getString("user_lastname")!!

        requireView().tv_earn_extra.text = "Welcome $firstName $lastName"


        // Clearing first keeps the lists from doubling if afterViews runs again on the same
        // fragment instance.
        idList.clear()
        // Spinner position and id differ: position 0 is NRIC (id 1), position 1 is Passport (id 0)
        // and position 2 is Police/Military ID (id 2).
        idList.add(IdType(1, "NRIC"))
        idList.add(IdType(0, "Passport"))
        idList.add(IdType(2, "Police/Military ID"))

        idTypeList.clear()
        for (item in idList.indices) {
            idTypeList.add(idList[item].name!!)
        }


        val codeAdapter1 =
            ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, idTypeList)

        requireView().sp_identification.adapter = codeAdapter1
        // On each selection the shown item is restyled, idType is taken from idList at that
        // position, and the ID field is refreshed.
        requireView().sp_identification.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                v: View?,
                position: Int,
                id: Long
            ) {
                try {
                    // A failure here, including a null selected view, is caught below and skips
                    // the idType update, so idType keeps its old value.
                    val text = requireView().sp_identification.selectedView as TextView?
                    (text as TextView).setTextColor(resources.getColor(R.color.black))
                    (text as TextView).setPadding(0, 0, 0, 0)
                    idType = idList[position].id!!
                    // Writing the same text back fires the ID watcher again. Switching to NRIC
                    // then parses an ID already typed, and switching away unlocks the birth date
                    // and gender fields.
                    requireView().et_identification.setText(requireView().et_identification.text.toString())

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        //calendar for DOB
        val maxDateCal = Calendar.getInstance()
        // The latest allowed birth date is 18 years before today and the earliest is 100 years
        // before today.
        maxDateCal.add(Calendar.YEAR, -18)
        val minDateCal = Calendar.getInstance()
        minDateCal.add(Calendar.YEAR, -100)


        // Tapping the single birth date field opens a picker. It writes dob and shows it here, and
        // it keeps the picked values in d, m and y.
        requireView().et_date_birth.setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            val year: Int = calendar.get(Calendar.YEAR)
            val month: Int = calendar.get(Calendar.MONTH)
            val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

            val dateSetListener =
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    d = dayOfMonth
                    // Pads to two digits, so day 5 gives "05". The picker's month is 0-based, so
                    // monthOfYear 2 becomes m 3 and then "03".
                    val zeroD = if (d.toString().length == 1) "0$d" else d.toString()
                    m = monthOfYear + 1
                    val zeroM = if (m.toString().length == 1) "0$m" else m.toString()
                    y = year

                    dob = "$zeroD/$zeroM/$year"
                    Log.d("MC_", "DOB on et_click_listener $dob")
                    requireView().et_date_birth.text = dob
                }

            // The dialog starts on today within the age bounds; when a date was picked before, it
            // reopens on that date instead.
            DatePickerDialog(mainActivity, dateSetListener, year, month, day).apply {
                datePicker.maxDate = maxDateCal.time.time
                datePicker.minDate = minDateCal.time.time
                if ((d > 0) && (m > 0) && (y > 0)) {
                    datePicker.updateDate(y, m - 1, d)
                }

            }.show()
        }


        // Tapping the day, month or year box opens the same picker, which fills all three boxes
        // and dob at once. The three handlers differ only in the box they are attached to.
        requireView().et_dob_day.setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            val year: Int = calendar.get(Calendar.YEAR)
            val month: Int = calendar.get(Calendar.MONTH)
            val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

            val dateSetListener =
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    d = dayOfMonth
                    val zeroD = if (d.toString().length == 1) "0$d" else d.toString()
                    m = monthOfYear + 1
                    val zeroM = if (m.toString().length == 1) "0$m" else m.toString()
                    y = year

                    dob = "$zeroD/$zeroM/$year"

                    requireView().et_dob_day.setText(zeroD)
                    requireView().et_dob_month.setText(zeroM)
                    requireView().et_dob_year.setText(year.toString())
                }

            DatePickerDialog(mainActivity, dateSetListener, year, month, day).apply {
                datePicker.maxDate = maxDateCal.time.time
                datePicker.minDate = minDateCal.time.time
                if ((d > 0) && (m > 0) && (y > 0)) {
                    datePicker.updateDate(y, m - 1, d)
                }

            }.show()
        }

        // Same picker as the day box, so a pick here also rewrites the day and year boxes.
        requireView().et_dob_month.setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            val year: Int = calendar.get(Calendar.YEAR)
            val month: Int = calendar.get(Calendar.MONTH)
            val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

            val dateSetListener =
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    d = dayOfMonth
                    val zeroD = if (d.toString().length == 1) "0$d" else d.toString()
                    m = monthOfYear + 1
                    val zeroM = if (m.toString().length == 1) "0$m" else m.toString()
                    y = year

                    dob = "$zeroD/$zeroM/$year"

                    requireView().et_dob_day.setText(zeroD)
                    requireView().et_dob_month.setText(zeroM)
                    requireView().et_dob_year.setText(year.toString())
                }

            DatePickerDialog(mainActivity, dateSetListener, year, month, day).apply {
                datePicker.maxDate = maxDateCal.time.time
                datePicker.minDate = minDateCal.time.time
                if ((d > 0) && (m > 0) && (y > 0)) {
                    datePicker.updateDate(y, m - 1, d)
                }

            }.show()
        }

        // Same picker again, attached to the year box.
        requireView().et_dob_year.setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            val year: Int = calendar.get(Calendar.YEAR)
            val month: Int = calendar.get(Calendar.MONTH)
            val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

            val dateSetListener =
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    d = dayOfMonth
                    val zeroD = if (d.toString().length == 1) "0$d" else d.toString()
                    m = monthOfYear + 1
                    val zeroM = if (m.toString().length == 1) "0$m" else m.toString()
                    y = year

                    dob = "$zeroD/$zeroM/$year"

                    requireView().et_dob_day.setText(zeroD)
                    requireView().et_dob_month.setText(zeroM)
                    requireView().et_dob_year.setText(year.toString())
                }

            DatePickerDialog(mainActivity, dateSetListener, year, month, day).apply {
                datePicker.maxDate = maxDateCal.time.time
                datePicker.minDate = minDateCal.time.time
                if ((d > 0) && (m > 0) && (y > 0)) {
                    datePicker.updateDate(y, m - 1, d)
                }

            }.show()
        }


        // Fills birth date and gender from an NRIC. The value must be 12 characters long, idType
        // must be 1, and positions 0, 1 and 11 must be digits. The first six characters are then
        // read as YYMMDD and the last as the gender digit. Both callbacks run this parse, and only
        // afterTextChanged also writes and locks et_date_birth.
        requireView().et_identification.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == 12 && idType == 1 && s[0].isDigit() && s[1].isDigit() && s[11].isDigit()) {

                    var temp = s.substring(0, 2)
                    var yyyy = temp.toInt()

                    val calendar: Calendar = Calendar.getInstance()
                    val year: Int = calendar.get(Calendar.YEAR)
                    val yearString = year.toString()

                    // yy is the current year's last two digits; the two-digit birth year is
                    // compared against it below.
                    temp = yearString.substring(2, 4)
                    val yy = temp.toInt()

                    // two-digit years up to the current one belong to the 2000s
                    val str_yyyy: String
                    // Example with current two digits 25: prefix "07" parses to 7 and becomes
                    // "2007", while "90" stays above 25 and becomes "1990".
                    str_yyyy = if (yyyy >= 0 && yyyy <= yy) {
                        if (yyyy.toString().length == 1)
                            "200$yyyy"
                        else
                            "20$yyyy"
                    } else
                        "19$yyyy"

                    // Each box is written, then read back, so dob is built from the shown text.
                    // The box is then disabled so the derived value cannot be edited by hand.
                    requireView().et_dob_year.setText(str_yyyy)
                    val migdobyear = requireView().et_dob_year.text.toString()
                    requireView().et_dob_year.isEnabled = false

                    // Characters 2-3 are the month and 4-5 the day, so an ID starting 900115 gives
                    // month "01" and day "15".
                    temp = s.substring(2, 4)

                    val str_mm: String
                    str_mm = if (temp.length == 1)
                        "0$temp"
                    else
                        temp

                    requireView().et_dob_month.setText(str_mm)
                    val migdobmonth = requireView().et_dob_month.text.toString()
                    requireView().et_dob_month.isEnabled = false

                    temp = s.substring(4, 6)

                    val str_dd: String
                    str_dd = if (temp.length == 1)
                        "0$temp"
                    else
                        temp

                    requireView().et_dob_day.setText(str_dd)
                    val migdobday = requireView().et_dob_day.text.toString()
                    requireView().et_dob_day.isEnabled = false


                    // dob becomes dd/MM/yyyy, e.g. 15/01/1990 for an ID starting 900115, which is
                    // the form checkNRICDOB splits on slashes.
                    dob = "$migdobday/$migdobmonth/$migdobyear"

                    Log.d("MC_", "DOB on identification $dob")
                    requireView().et_date_birth.text = dob
                    requireView().et_date_birth.isEnabled = false

                    var genderString =
                        s.substring(11, 12) //Last digit of the NRIC: even is female, odd is male
                    var genderInt2 = genderString.toInt()

                    // All three gender boxes are locked, and the digit decides which one is
                    // checked. For example, 4 gives female and gender "2", while 7 gives male and
                    // "1".
                    if (genderInt2 % 2 == 0) {
                        requireView().ch_gender_female.isChecked = true
                        requireView().ch_gender_female.isEnabled = false

                        requireView().ch_gender_none.isChecked = false
                        requireView().ch_gender_none.isEnabled = false

                        requireView().ch_gender_male.isChecked = false
                        requireView().ch_gender_male.isEnabled = false

                        gender = "2"
                    } else {
                        requireView().ch_gender_female.isChecked = false
                        requireView().ch_gender_female.isEnabled = false

                        requireView().ch_gender_none.isChecked = false
                        requireView().ch_gender_none.isEnabled = false

                        requireView().ch_gender_male.isChecked = true
                        requireView().ch_gender_male.isEnabled = false

                        gender = "1"
                    }
                } else{
                    // Any other value unlocks the date and gender fields but keeps the text, dob
                    // and gender already set.
                    requireView().et_date_birth.isEnabled = true
                requireView().et_dob_day.isEnabled = true
                requireView().et_dob_month.isEnabled = true
                requireView().et_dob_year.isEnabled = true
                    requireView().ch_gender_female.isEnabled = true
                    requireView().ch_gender_none.isEnabled = true
                    requireView().ch_gender_male.isEnabled=true
            }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs the same parse on each change before afterTextChanged does. This branch leaves
            // et_date_birth untouched, and its unlocking branch does not include et_date_birth.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 12 && idType == 1 && s[0].isDigit() && s[1].isDigit() && s[11].isDigit()) {

                    var temp = s.substring(0, 2)
                    var yyyy = temp.toInt()

                    val calendar: Calendar = Calendar.getInstance()
                    val year: Int = calendar.get(Calendar.YEAR)
                    val yearString = year.toString()

                    temp = yearString.substring(2, 4)
                    val yy = temp.toInt()

                    val str_yyyy: String
                    str_yyyy = if (yyyy >= 0 && yyyy <= yy) {
                        if (yyyy.toString().length == 1)
                            "200$yyyy"
                        else
                            "20$yyyy"
                    } else
                        "19$yyyy"

                    requireView().et_dob_year.setText(str_yyyy)
                    val migdobyear = requireView().et_dob_year.text.toString()
                    requireView().et_dob_year.isEnabled = false

                    temp = s.substring(2, 4)

                    val str_mm: String
                    str_mm = if (temp.length == 1)
                        "0$temp"
                    else
                        temp

                    requireView().et_dob_month.setText(str_mm)
                    val migdobmonth = requireView().et_dob_month.text.toString()
                    requireView().et_dob_month.isEnabled = false

                    temp = s.substring(4, 6)

                    val str_dd: String
                    str_dd = if (temp.length == 1)
                        "0$temp"
                    else
                        temp

                    requireView().et_dob_day.setText(str_dd)
                    val migdobday = requireView().et_dob_day.text.toString()
                    requireView().et_dob_day.isEnabled = false


                    // dob is set here from the boxes just written, with the same dd/MM/yyyy layout
                    // as afterTextChanged.
                    dob = "$migdobday/$migdobmonth/$migdobyear"

                    var genderString =
                        s.substring(11, 12) //Last digit of the NRIC: even is female, odd is male
                    var genderInt2 = genderString.toInt()

                    if (genderInt2 % 2 == 0) {
                        requireView().ch_gender_female.isChecked = true
                        requireView().ch_gender_female.isEnabled = false

                        requireView().ch_gender_none.isChecked = false
                        requireView().ch_gender_none.isEnabled = false

                        requireView().ch_gender_male.isChecked = false
                        requireView().ch_gender_male.isEnabled = false

                        gender = "2"
                    } else {
                        requireView().ch_gender_female.isChecked = false
                        requireView().ch_gender_female.isEnabled = false

                        requireView().ch_gender_none.isChecked = false
                        requireView().ch_gender_none.isEnabled = false

                        requireView().ch_gender_male.isChecked = true
                        requireView().ch_gender_male.isEnabled = false

                        gender = "1"
                    }
                } else{
                    requireView().et_dob_day.isEnabled = true
                    requireView().et_dob_month.isEnabled = true
                    requireView().et_dob_year.isEnabled = true
                    requireView().ch_gender_female.isEnabled = true
                    requireView().ch_gender_none.isEnabled = true
                    requireView().ch_gender_male.isEnabled=true
                }
            }

        })


        // Restores data saved for a migrated account. The spinner moves to the idList entry whose
        // id equals migrated_idtype, and idType is set directly so the checks below already see
        // the new type.
        if (appPreference.getBoolean("is_migrated", false)) {
            appPreference.getInt("migrated_idtype")
            for (item in idList.indices) {
                if (idList[item].id != null && idList[item].id == appPreference.getInt("migrated_idtype")) {
                    idType = idList[item].id!!
                    requireView().sp_identification.setSelection(item)
                }
            }

            if (!appPreference.getString("migrated_id").isNullOrEmpty()) {
                val migratedLuckyNric = appPreference.getString("migrated_id")!!
                // setText fires the ID watcher, which fills and locks the day, month and year
                // boxes for a valid NRIC. The code below then fills et_date_birth.
                requireView().et_identification.setText(migratedLuckyNric)
                Log.d("MIGRATION FLOW", "ID SET")

                // Unlike the watcher, this check only tests length and idType. It builds dob from
                // the computed strings instead of reading back the boxes.
                if (migratedLuckyNric.length == 12 && idType == 1) {
                    Log.d("MIGRATION FLOW", "NRIC DETECTED")

                    var temp = migratedLuckyNric.substring(0, 2)
                    var yyyy = temp.toInt()

                    val calendar: Calendar = Calendar.getInstance()
                    val year: Int = calendar.get(Calendar.YEAR)
                    val yearString = year.toString()

                    temp = yearString.substring(2, 4)
                    val yy = temp.toInt()

                    val str_yyyy: String
                    str_yyyy = if (yyyy >= 0 && yyyy <= yy) {
                        if (yyyy.toString().length == 1)
                            "200$yyyy"
                        else
                            "20$yyyy"
                    } else
                        "19$yyyy"

                    temp = migratedLuckyNric.substring(2, 4)

                    val str_mm: String
                    str_mm = if (temp.length == 1)
                        "0$temp"
                    else
                        temp

                    temp = migratedLuckyNric.substring(4, 6)

                    val str_dd: String
                    str_dd = if (temp.length == 1)
                        "0$temp"
                    else
                        temp

                    // For an ID starting 900115 this again gives 15/01/1990.
                    dob = "$str_dd/$str_mm/$str_yyyy"
                    Log.d("MC_", "DOB on line 524 $dob")


                    requireView().et_date_birth.text = dob
                    Log.d("MIGRATION FLOW", "DOB SET")
                    requireView().et_date_birth.isEnabled = false


                    var genderString =
                        migratedLuckyNric.substring(11, 12) //Last digit of the NRIC: even is female, odd is male
                    var genderInt2 = genderString.toInt()

                    // Same gender rule as the watcher: an even last digit checks female and sets
                    // "2", an odd one checks male and sets "1", and every box is locked.
                    if (genderInt2 % 2 == 0) {
                        requireView().ch_gender_female.isChecked = true
                        requireView().ch_gender_female.isEnabled = false

                        requireView().ch_gender_none.isChecked = false
                        requireView().ch_gender_none.isEnabled = false

                        requireView().ch_gender_male.isChecked = false
                        requireView().ch_gender_male.isEnabled=false

                        gender = "2"
                        Log.d("MIGRATION FLOW", "GENDER SET")
                    } else {
                        requireView().ch_gender_female.isChecked = false
                        requireView().ch_gender_female.isEnabled = false

                        requireView().ch_gender_none.isChecked = false
                        requireView().ch_gender_none.isEnabled = false

                        requireView().ch_gender_male.isChecked = true
                        requireView().ch_gender_male.isEnabled = false

                        gender = "1"
                        Log.d("MIGRATION FLOW", "GENDER SET")
                    }
                } else{
                    // Any ID that is not a 12-character NRIC unlocks every date and gender field.
                    requireView().et_date_birth.isEnabled = true
                    requireView().et_dob_day.isEnabled = true
                    requireView().et_dob_month.isEnabled = true
                    requireView().et_dob_year.isEnabled = true
                        requireView().ch_gender_female.isEnabled = true
                        requireView().ch_gender_none.isEnabled = true
                        requireView().ch_gender_male.isEnabled=true
                    }
            }

            // The shown text changes here. dob takes this value only when the NRIC step left it
            // empty, and dob is the value validated and sent on Next.
            if (!appPreference.getString("migrated_dob").isNullOrEmpty()) {
                Log.d("MC_", "DOB from Migrated_DOB ${appPreference.getString("migrated_dob")}")
                requireView().et_date_birth.text = appPreference.getString("migrated_dob")
                if (dob.isEmpty()) dob = appPreference.getString("migrated_dob")!!
            }

            // A stored gender of "1" or "2" overrides the one taken from the NRIC and checks the
            // matching box. Any other value leaves gender as it was.
            if (!appPreference.getString("migrated_gender").isNullOrEmpty()) {
                if(appPreference.getString("migrated_gender") == "1") {
                    gender = "1"
                    requireView().ch_gender_male.isChecked = true
                }else if(appPreference.getString("migrated_gender") == "2") {
                    gender = "2"
                    requireView().ch_gender_female.isChecked = true
                }
            }
        }

        // An empty social media token shows RegisterSuccessDialog, which back or an outside touch
        // can dismiss. The back arrow is visible on both paths.
        if(appPreference.getString("socialmediatoken").isNullOrEmpty()){
            requireView().iv_back.visibility = View.VISIBLE
            val dialog = RegisterSuccessDialog(mainActivity)
            if (dialog.window != null)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }else{
            requireView().iv_back.visibility = View.VISIBLE
        }


    }

    /**
     * Dispatches by comparing the clicked view with each known view. The gender boxes act as one
     * choice: a click clears the other two boxes and sets gender.
     */
    override fun onClick(v: View?) {
        if (v == requireView().iv_back) {
            mainActivity.onBackPressed()
        } else if (v == requireView().ch_gender_male) {

            if (requireView().ch_gender_female.isChecked) {
                requireView().ch_gender_female.isChecked = false
            }

            if (requireView().ch_gender_none.isChecked) {
                requireView().ch_gender_none.isChecked = false
            }

            gender = "1"
        } else if (v == requireView().ch_gender_female) {
            if (requireView().ch_gender_male.isChecked) {
                requireView().ch_gender_male.isChecked = false
            }

            if (requireView().ch_gender_none.isChecked) {
                requireView().ch_gender_none.isChecked = false
            }
            gender = "2"
        } else if (v == requireView().ch_gender_none) {
            if (requireView().ch_gender_male.isChecked) {
                requireView().ch_gender_male.isChecked = false
            }

            if (requireView().ch_gender_female.isChecked) {
                requireView().ch_gender_female.isChecked = false
            }

            // Choosing "none" sends an empty gender.
            gender = ""
        } else if (v == requireView().tv_next) {

            // Next checks in order that a dob exists, that the ID is not empty, and then applies
            // the rules for the current idType. The first failing check shows an alert and nothing
            // is sent.
            val identification = requireView().et_identification.text.toString()

            if (dob.isEmpty()) {
                AppUtil.showAlertDialog(
                    mainActivity, "", "Please select a valid Date of Birth."
                )
            } else {
                if (identification.isEmpty()) {
                    AppUtil.showAlertDialog(
                        mainActivity, "", "Please fill in all the fields."
                    )
                } else {
                    // An NRIC must have 12 characters and pass Validations.validateNric. Its first
                    // six characters must also match dob, and only then is login_status set and
                    // the profile sent.
                    if (idType == 1) {
                        if (identification.length != 12)
                            AppUtil.showAlertDialog(
                                mainActivity,
                                "",
                                "Please key in a valid NRIC."
                            )
                        else {
                            if (!Validations.validateNric(identification)) {
                                //only for NRIC attribute
                                AppUtil.showAlertDialog(
                                    mainActivity,
                                    "",
                                    "Please key in a valid NRIC."
                                )
                            } else {
                                if (!checkNRICDOB(identification, dob.toString())) {

                                    AppUtil.showAlertDialog(
                                        mainActivity,
                                        "",
                                        "Date of Birth and NRIC does not match"
                                    )

                                } else {
                                    appPreference.putBoolean("login_status", true)

                                    presenter.updateProfileAPI(
                                        appPreference.getString("customer_id")!!,
                                        dob.toString(),
                                        identification,
                                        gender,
                                        idType
                                    )
                                }
                            }
                        }
                    } else if (idType == 2) {
                        // A Police/Military ID only needs 5 or more characters. This path sends
                        // the profile without setting login_status.
                        if (identification.length < 5)
                            AppUtil.showAlertDialog(
                                mainActivity,
                                "",
                                "Please key in a valid Police/Military ID."
                            )
                        else {
                            presenter.updateProfileAPI(
                                appPreference.getString("customer_id")!!,
                                dob.toString(),
                                identification,
                                gender,
                                idType
                            )
                        }

                    } else if (idType == 0) {

                        // A passport only has to pass Validations.validatePassport; login_status
                        // is set before sending.
                        if (!Validations.validatePassport(identification)) {
                            AppUtil.showAlertDialog(
                                mainActivity,
                                "",
                                "Please key in a valid Passport Number."
                            )
                        } else {

                            appPreference.putBoolean("login_status", true)

                            // With the tourist box checked, the tourist request and the profile
                            // update are called back to back. applyTouristResponse does nothing
                            // with the tourist reply.
                            if(requireView().cb_apply_tourist.isChecked){
                                presenter.applyTouristAPI(appPreference.getString("customer_id")!!)
                                presenter.updateProfileAPI(
                                    appPreference.getString("customer_id")!!,
                                    dob.toString(),
                                    identification,
                                    gender,
                                    idType
                                )
                            }else{
                                presenter.updateProfileAPI(
                                    appPreference.getString("customer_id")!!,
                                    dob.toString(),
                                    identification,
                                    gender,
                                    idType
                                )
                            }

                        }

                    }


                }
            }

        } else if (v == requireView().tv_skip_now) {

            // Skipping shows SkipProfileDialog, which back or an outside touch can dismiss;
            // nothing is validated or sent here.
            val dialog = SkipProfileDialog(mainActivity)
            if (dialog.window != null)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Compares the NRIC's first six characters, read as YYMMDD, with dob split on "/" into day,
     * month and year, using only the year's last two digits. For example, an NRIC starting 900115
     * with dob 15/01/1990 gives 90, 01 and 15 on both sides and returns true, while 16/01/1990
     * returns false. dob must have three parts and a year of at least four characters, or the
     * indexing throws.
     */
    private fun checkNRICDOB(NRIC: String, DOB: String): Boolean {

        val nricYear = NRIC.substring(0, 2)
        val nricMonth = NRIC.substring(2, 4)
        val nricDay = NRIC.substring(4, 6)

        val dobArray = DOB.split("/")

        val dobDay = dobArray[0].toString()
        val dobMonth = dobArray[1].toString()
        val dobYear = dobArray[2].substring(2, 4)


        if (nricYear == dobYear && nricMonth == dobMonth && nricDay == dobDay) {

            return true
        } else {

            return false
        }
    }

    /**
     * pos indexes interestsList; an id already in the list is not added again.
     */
    override fun addInterests(pos: Int) {
        if (!interestsCheckList.contains(interestsList[pos].id))
            interestsCheckList.add(interestsList[pos].id!!)
    }

    /**
     * Removing an id that is not in the list changes nothing.
     */
    override fun removeInterests(pos: Int) {
        if (interestsCheckList.contains(interestsList[pos].id))
            interestsCheckList.remove(interestsList[pos].id!!)
    }

    /**
     * Focus chain for a two-character box. Reaching 2 characters moves focus to et2, and emptying
     * the box moves focus back to ev_else when one is given.
     */
    private fun dayMonthWatcherForOtp(et1: TextView, et2: TextView, ev_else: TextView?) {
        et1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    ev_else?.requestFocus()
                } else if (s.length == 2) {
                    et2.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
    }

    /**
     * Counterpart for a year box: only emptying it moves focus, back to ev_else when one is given.
     */
    private fun yearWatcherForOtp(et1: TextView, et2: TextView, ev_else: TextView?) {
        et1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    ev_else?.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    /**
     * Income options start with a placeholder whose id is "0", followed by the server's items.
     * Their titles are then appended to incomeTitleList in the same order.
     */
    override fun interestAndIncomeResponse(incomeAndInterestResponse: IncomeAndInterestResponse) {
        incomeList.clear()
        incomeList.add(IncomeItem("0", "Select your household income"))
        incomeList.addAll(incomeAndInterestResponse.income!!)

        for (item in incomeList)
            incomeTitleList.add(item.title!!)
    }

    /**
     * Moves the activity to ProfileCompletedFragment whatever the response contains.
     */
    override fun addPointsResponse(commonResponse: CommonResponse) {
        mainActivity.changeFragment(ProfileCompletedFragment())
    }


    /**
     * Both lists are cleared, then Malaysia with code MY is put first and the server's results
     * follow, so each name sits at the same index as its item.
     */
    override fun countryListResponse(countryListResponse: CountryListResponse) {
        countryList.clear()
        countryNameList.clear()


        countryList.add(CountryItem("MY", "Malaysia"))
        countryList.addAll(countryListResponse.result)

        for (item in countryList)
            countryNameList.add(item.label)
    }

    /**
     * Only status "success" moves on to HeritageFragment. Any other status shows the server
     * message, which must not be null.
     */
    override fun updateDatesResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            mainActivity.changeFragment(HeritageFragment())

        } else {
            AppUtil.showAlertDialog(
                mainActivity, getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    override fun applyTouristResponse(commonResponse: CommonResponse) {

    }

    /**
     * Network errors go to a ServerErrorUtils dialog on the host activity, and timeouts to its
     * timed-out dialog below.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())

    }

}
