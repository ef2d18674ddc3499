/*
 * Runs the registration step that collects a preferred name, gender and residence country.
 * afterViews wires the clicks, asks the presenter for countries and refills fields from
 * AppPreference; countryListResponse later fills the spinner and reselects the saved residence.
 * Next sends the current values through the presenter, and updateProfileResponse saves them and
 * moves on to HeritageFragment only on success. Skip, after confirmation, marks the user logged in
 * and opens SkipProfileFragment. onResume repeats the refill and the country request.
 */
package com.dorlario.mysogo.ui.auth.register.completeprofile

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.country.CountryItem
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.SkipProfileFragment
import com.dorlario.mysogo.ui.auth.register.heritage.HeritageFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.android.synthetic.main.fragment_enter_profile.*

class CompleteProfileFragment : BaseFragmentMVP<CompleteProfilePresenter>(), CompleteProfileView,
    View.OnClickListener {

    private lateinit var mainActivity: RegisterActivity

    private lateinit var appPreference: AppPreference

    // "1" for male, "2" for female; stays empty when no box was clicked and none was saved, and
    // is sent and saved as is.
    private var gender = ""

    // Kept index-aligned with countryNameList, so a spinner position maps straight to a country
    // code.
    private var countryList: ArrayList<CountryItem> = arrayListOf()

    private var countryNameList: ArrayList<String> = arrayListOf()

    // Country code sent to the server; only the spinner listener writes it, so it stays empty
    // until a selection is reported.
    private var country = ""

    override fun instantiatePresenter(): CompleteProfilePresenter {
        return CompleteProfilePresenter(this)
    }

    override fun afterViews() {
        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)

        iv_back.setOnClickListener(this)
        ch_gender_male.setOnClickListener(this)
        ch_gender_female.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_skip_now.setOnClickListener(this)
        presenter.getCountryList()

        // Both names must already be saved, since the !! throws if either is missing.
        val userFirstname = appPreference.getString("user_firstname")!!
        val userLastname = appPreference.getString("user_lastname")!!

        tv_earn_extra.text = "Welcome, $userFirstname $userLastname"

        if (!appPreference.getString("pref_name").isNullOrEmpty()) {
            et_preferred_name.setText(appPreference.getString("pref_name"))
        }

        // A saved value other than "1" or "2" is still kept in gender but ticks neither box.
        if (!appPreference.getString("register_gender").isNullOrEmpty()) {
            val savedGender = appPreference.getString("register_gender")!!
            gender = savedGender
            if(savedGender == "1") {
                ch_gender_male.isChecked = true
            } else if(savedGender == "2"){
                ch_gender_female.isChecked = true
            }
        }

        if (!appPreference.getString("register_residence")
                .isNullOrEmpty()
        ) {
            val countryCode = appPreference.getString("register_residence")!!
            try {
                // Right after creation countryList is usually still empty, giving 0..-1, an empty
                // range, so nothing is selected here. The selection is made again once
                // countryListResponse arrives.
                val countryListCount = countryList.size - 1
                for (index in 0..countryListCount) {

                    if (countryCode == countryList[index].value) {
                        sp_nationality.setSelection(index)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_enter_profile
    }

    override fun countryListResponse(response: CountryListResponse) {

        // Clearing is needed because both afterViews and onResume request the list. Without it,
        // each further response would append another copy.
        countryList.clear()
        countryNameList.clear()

        // Malaysia is pinned at index 0 ahead of the server entries. For example, a result of [SG,
        // ID] gives MY, SG, ID, so position 2 means ID. If the server also returns MY,
        // indexOfFirst below still picks index 0.
        countryList.add(CountryItem(
            "MY",
            "Malaysia"
        ))
        countryList.addAll(response.result)

        for (country in countryList) {
            countryNameList.add(country.label)
        }

        sp_nationality.adapter =
            ArrayAdapter(
                mainActivity,
                R.layout.spinner_arrow_down_black_with_padding,
                countryNameList
            )
        // The saved residence is selected here, once the list it is matched against has arrived.
        val savedIndex = countryList.indexOfFirst { it.value == appPreference.getString("register_residence") }
        // indexOfFirst gives -1 when nothing is saved or no code matches; the spinner is then left
        // where it is.
        if (savedIndex >= 0) sp_nationality.setSelection(savedIndex)
        sp_nationality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, v: View?, p2: Int, p3: Long) {
                try {
                    // The cast needs the item layout's root to be a TextView. Any exception is
                    // printed and also skips setting country below.
                    val selectedView = sp_nationality.selectedView
                    val selectedTextView: TextView = selectedView as TextView
                    selectedTextView.setTextColor(resources.getColor(R.color.white))
                    selectedTextView.setPadding(
                        0, 0, 0, 0
                    )
                    // p2 is the adapter position, valid here because the names were built from
                    // countryList in the same order.
                    country = countryList[p2].value
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    override fun updateProfileResponse(commonResponse: CommonResponse) {
        // Only the exact text "success" counts. The values are saved only then, so a failed update
        // leaves the previous saved answers for the next refill. Any other status expects a
        // non-null message.
        if (commonResponse.status == "success") {

            appPreference.putString("pref_name", et_preferred_name.text.toString())
            appPreference.putString("register_gender", gender)
            appPreference.putString("register_residence", country)

            mainActivity.changeFragment(
                HeritageFragment()
            )
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    override fun onClick(v: View) {
        when {
            v === iv_back -> {
                mainActivity.onBackPressed()
            }
            // The two boxes act as a pair: ticking one clears the other, and gender follows the
            // last box clicked.
            v === ch_gender_male -> {
                if (ch_gender_female.isChecked) {
                    ch_gender_female.isChecked = false
                }
                gender = "1"
            }
            v === ch_gender_female -> {
                if (ch_gender_male.isChecked) {
                    ch_gender_male.isChecked = false
                }
                gender = "2"
            }
            v === tv_next -> {
                // Sends whatever is currently held, including empty gender or country. customer_id
                // must already be saved, or the !! throws.
                presenter.updateProfileAPI(
                    appPreference.getString("customer_id")!!,
                    et_preferred_name.text.toString(),
                    gender,
                    country
                )
            }
            v === tv_skip_now -> {
                // Only the OK choice acts; otherwise the user stays on this step.
                AppUtil.showTwoButtonDialog(
                    mainActivity,
                    "Are you sure?",
                    "If you skip the coming steps, you will miss out to earn 50 points",
                    object : AppUtil.Companion.AlertInterface {
                        override fun onOkCLick() {
                            // Stored before leaving, so the user counts as logged in even though
                            // the profile steps are skipped.
                            appPreference.putBoolean(
                                "login_status",
                                true
                            )
                            mainActivity.changeFragment(
                                SkipProfileFragment()
                            )
                        }
                    })
            }
        }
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

    override fun hideLoading() {
        hideProgressDialog()
    }

    // Repeats the afterViews refill and re-requests the countries. The new response rebuilds both
    // lists and reselects the saved residence.
    override fun onResume() {
        super.onResume()
        presenter.getCountryList()
        val userFirstname = appPreference.getString("user_firstname")!!
        val userLastname = appPreference.getString("user_lastname")!!

        tv_earn_extra.text = "Welcome, $userFirstname $userLastname"

        if (!appPreference.getString("pref_name").isNullOrEmpty()) {
            et_preferred_name.setText(appPreference.getString("pref_name"))
        }

        if (!appPreference.getString("register_gender").isNullOrEmpty()) {
            val savedGender = appPreference.getString("register_gender")!!
            gender = savedGender
            if(savedGender == "1") {
                ch_gender_male.isChecked = true
            } else if(savedGender == "2"){
                ch_gender_female.isChecked = true
            }
        }

        if (!appPreference.getString("register_residence")
                .isNullOrEmpty()
        ) {
            val countryCode = appPreference.getString("register_residence")!!
            try {
                // Against a list loaded earlier this loop does match, setting the saved residence
                // before the fresh response arrives.
                val countryListCount = countryList.size - 1
                for (index in 0..countryListCount) {

                    if (countryCode == countryList[index].value) {
                        sp_nationality.setSelection(index)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
