/*
 * Collects a membership card number with an identification number, a phone number or both, checks
 * them according to the selected id type, and passes them to VerifyCardPresenter.getMigratedData.
 * The presenter replies through getMigratedDataResponse, which on a "success" status saves the
 * returned member details in AppPreference under "migrated_" keys and switches RegisterActivity to
 * AccountInfoFragment. The two spinner listeners keep idType and countryCode in step with the
 * user's selections, and onResume restores the country-code selection from the stored
 * "migrated_countrycode". mainActivity and appPreference are lateinit and are set only in
 * afterViews, so onClick, onResume and getMigratedDataResponse depend on afterViews having run
 * first.
 */
package com.dorlario.mysogo.ui.auth.register.verifyMemberCard

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.migratedUser.MigratedUserDataResponse
import com.dorlario.mysogo.data.remote.model.profile.IdType
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.fragment_verify_membercardnumber.*
import java.text.SimpleDateFormat

class VerifyCardFragment : BaseFragmentMVP<VerifyCardPresenter>(), VerifyCardView,
    View.OnClickListener {
    lateinit var mainActivity: RegisterActivity
    lateinit var appPreference: AppPreference
    /**
     * Holds the id of the selected IdType, not its spinner position; it stays 0 until the
     * identification spinner listener assigns it.
     */
    private var idType = 0
    /**
     * idList and idTypeList are parallel: spinner position i shows idTypeList[i] and maps to
     * idList[i].
     */
    private val idList: ArrayList<IdType> = ArrayList()
    private val idTypeList: ArrayList<String> = ArrayList()
    /**
     * Holds the code text read back from the country spinner; it is cleared to "" when only an
     * identification number is submitted.
     */
    private var countryCode: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_verify_membercardnumber
    }

    override fun instantiatePresenter(): VerifyCardPresenter {
        return VerifyCardPresenter(this)
    }

    override fun afterViews() {
        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)
        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        val typeFace = ResourcesCompat.getFont(mainActivity, R.font.gotham_book)
        // Both lists are cleared before refilling, so another afterViews call does not duplicate
        // spinner entries.
        idList.clear()
        // The insertion order sets the spinner order, and ids differ from positions: position 0 is
        // id 1 (NRIC), position 1 is id 0 (Passport), position 2 is id 2.
        idList.add(IdType(1, "NRIC"))
        idList.add(IdType(0, "Passport"))
        idList.add(IdType(2, "Police/Military ID"))
        idTypeList.clear()
        for (i in 0 until idList.size) {
            idTypeList.add(idList[i].name!!)
        }

        val spinnerAdapter = ArrayAdapter(mainActivity,
            R.layout.spinner_arrow_down_black_with_padding, idTypeList)
        sp_identification.adapter = spinnerAdapter
        sp_identification.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // The styling and the idType update share one try block, and idType is
                    // assigned last, so an exception in the cast or styling leaves idType at its
                    // previous value.
                    val tv: TextView = sp_identification.selectedView as TextView
                    tv.textSize = 15F
                    tv.typeface = typeFace
                    tv.setTextColor(resources.getColor(R.color.black))
                    tv.setPadding(0, 0, 0, 0)
                    // For example, picking "Passport" at position 1 sets idType to 0.
                    idType = idList[position].id!!

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The spinner lists phoneCountryCodeDisplay entries, but on selection the shown text is
        // replaced by phoneCountryCodeValues at the same index, so the two arrays must line up
        // index by index.
        val spinnerAdapterNew = ArrayAdapter(mainActivity,
            R.layout.spinner_arrow_down_black_with_padding, AppUtil.phoneCountryCodeDisplay)
        sp_country_code.adapter = spinnerAdapterNew
        sp_country_code.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?,   position: Int,   id: Long) {
                try {
                    val tv = sp_country_code.selectedView as TextView
                    tv.textSize = 15F
                    tv.typeface = typeFace
                    tv.setPadding(0, 0, 0, 0)
                    tv.text = AppUtil.phoneCountryCodeValues[position]
                    // After this the selected view shows the value string, which onClick reads
                    // back as the country code.
                    countryCode = tv.text.toString()
                } catch (e: Exception) {

                    e.printStackTrace()
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val editable = et_phone.text
                // Clears the field when its whole content is a single "0", so a typed number
                // cannot begin with zero; a pasted "0123" is longer than one character and is
                // kept.
                if (editable != null && editable.length == 1 && et_phone.text.toString() == "0") {
                    et_phone.setText("")
                }
            }
        })
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun onClick(v: View?) {

        if (v == iv_back) {
            mainActivity.onBackPressed()
        }
        else if (v == tv_next) {
            // Re-reads the code from the selected view, which the selection listener has already
            // set to the phoneCountryCodeValues entry.
            val tv: TextView = sp_country_code.selectedView as TextView
            countryCode = tv.text.toString()
            val membershipNo = et_member_number.text.toString()
            val identification = et_identification.text.toString()
            // mobileNo is the code without "+" followed by the typed number, e.g. "+12" and
            // "3456789" give "123456789".
            var phone = countryCode.replace("+", "")
            val mobileNo = phone + et_phone.text.toString()

            // The checks run in order: the card number is required, then at least one of id or
            // phone, then the branch depends on which of the two are filled.
            if (membershipNo.isEmpty())
                AppUtil.showAlertDialog(mainActivity, "", "Please key in your Brightmall card number.")

            else if (identification.isEmpty() && et_phone.text.toString().isEmpty()) {
                AppUtil.showAlertDialog(mainActivity, "", "Please enter either NRIC/Passport or Phone Number")
            }

            else if (identification.isNotEmpty() && et_phone.text.toString().isNotEmpty()) {
                // Only idType values 0, 1 and 2 are handled; any other value sends nothing.
                when (idType) {
                    0 ->
                        //passport
                        if (!Validations.validatePassport(identification))
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid Passport Number")

                        else if (!Validations.validatePhone(mainActivity, et_phone))
                            return
                        else {
                            presenter.getMigratedData(membershipNo, idType,
                                identification, countryCode, mobileNo)
                        }

                    1 ->
                        //NRIC
                        if (!Validations.validateNric(identification))
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid NRIC")

                        else if (!Validations.validatePhone(mainActivity, et_phone))
                            return

                        else {
                            presenter.getMigratedData(membershipNo, idType,
                                identification, countryCode, mobileNo)
                        }

                    // Police/Military IDs are only required to be at least 5 characters long.
                    2 -> //Military ID
                        if (identification.length < 5)
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid Police/Military ID")

                        else if (!Validations.validatePhone(mainActivity, et_phone))
                            return

                        else {
                            presenter.getMigratedData(membershipNo, idType,
                                identification, countryCode, mobileNo)
                        }
                }
            }
            else if (et_phone.text.toString().isEmpty()) { //selection based(either NRIC/Passport or Phone Number)
                when (idType) {
                    0 ->
                        //passport
                        if (!Validations.validatePassport(identification))
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid Passport Number")

                        else {
                            countryCode = ""
                            presenter.getMigratedData(membershipNo, idType,
                                identification, countryCode, "")
                        }

                    1 ->
                        //NRIC
                        if (!Validations.validateNric(identification))
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid NRIC")

                        else {
                            countryCode = ""
                            presenter.getMigratedData(membershipNo, idType,
                                identification, countryCode, "")
                        }

                    2 -> //Military ID
                        if (identification.length < 5)
                            AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid Police/Military ID")

                        else {
                            countryCode = ""
                            presenter.getMigratedData(membershipNo, idType,
                                identification, countryCode, "")
                        }
                }
            }
            else if (identification.isEmpty()) {
                val mobileNumber = et_phone.text.toString()

                if (mobileNumber.isEmpty())
                    AppUtil.showAlertDialog(mainActivity, "", "Please fill in all the fields.")

                else if (!AppUtil.checkMobilelength(mobileNumber))
                    AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid Mobile Number")

                else {
                    presenter.getMigratedData(membershipNo, idType,
                        identification, countryCode, mobileNo)
                }

            }
        }
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun getMigratedDataResponse(migratedUserDataResponse: MigratedUserDataResponse) {
        // The status is compared in lower case, so "Success" also passes; status and migratedData
        // are force-unwrapped and throw if null.
        if (migratedUserDataResponse.status!!.lowercase() == "success") {
            val md = migratedUserDataResponse.migratedData!!
            appPreference.putBoolean("is_migrated", true)
            // The card number is read from the input field when the response arrives, not taken
            // from the request.
            appPreference.putString("migrated_card_no", et_member_number.text.toString())
            appPreference.putString("migrated_first_name", md.fname)
            appPreference.putString("migrated_last_name", md.lname)
            appPreference.putString("migrated_email", md.email)
            appPreference.putString("migrated_nric", md.nric)
            // This is the fragment's countryCode, which is "" after an id-only submission.
            appPreference.putString("migrated_countrycode", countryCode)
            appPreference.putString("migrated_phone", md.phone)
            appPreference.putString("migrated_balance", md.points.toString())
            appPreference.putString("migrated_postcode", md.postcode)
            appPreference.putString("migrated_addressone", md.address1)
            appPreference.putString("migrated_addresstwo", md.address2)
            appPreference.putString("migrated_gender", md.gender.toString())
            // Parsing with the default lenient SimpleDateFormat and formatting again normalises
            // the date: "1/2/1990" becomes "01/02/1990", and "31/02/1990" rolls over to
            // "03/03/1990"; when the result differs, the new form is stored.
            try { //changing date format
                val olderFormat = md.dob
                val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
                val date = simpleDateFormat.parse(olderFormat)
                val newFormat = simpleDateFormat.format(date)
                if (!olderFormat.equals(newFormat)) {
                    Log.d("MC_", "was not correct format so changed it to $newFormat")
                    appPreference.putString("migrated_dob", newFormat)
                }
                else {
                    appPreference.putString("migrated_dob", md.dob)
                }
            } catch (e: Exception) {
                Log.d("MC_", "issue is ${e.localizedMessage}")
                appPreference.putString("migrated_dob", md.dob)
            }

            mainActivity.changeFragment(AccountInfoFragment())
        }
        else {
            // On any other status the server message is shown; message is force-unwrapped.
            val message = migratedUserDataResponse.message!!
            AppUtil.showAlertDialog(mainActivity, "", message)
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // Selects the spinner index whose value equals the stored code; if several entries match,
        // the last one wins, and nothing changes when the stored code is null or "".
        if (!appPreference.getString("migrated_countrycode").isNullOrEmpty()) {
            for (i in 0 until AppUtil.phoneCountryCodeValues.size) {
                if (appPreference.getString("migrated_countrycode") == AppUtil.phoneCountryCodeValues[i])
                    sp_country_code.setSelection(i)
            }
        }
    }
}
