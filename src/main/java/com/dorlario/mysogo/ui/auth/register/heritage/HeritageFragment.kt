/*
 * Collects a registering user's address, state, race and preferred mall, and sends them to the
 * server through HeritagePresenter. afterViews wires the click listeners, asks the presenter for
 * malls and states, and pre-fills fields from stored migration data. The presenter then calls back
 * statesResponse and multiMallResponse, which fill the two spinners; their listeners store the
 * chosen state text and mall id in fields. Pressing next checks those fields, disables the button
 * and calls updateNationalityAPI. On success updateNationalityResponse requests points, and
 * addPointsResponse shows the completion dialog; a non-success status at either step re-enables
 * the button and shows the server message.
 */
package com.dorlario.mysogo.ui.auth.register.heritage

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StateResult
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.data.remote.model.country.CountryItem
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.ProfileCompletedDialog
import com.dorlario.mysogo.view.dialog.SkipProfileDialog
import kotlinx.android.synthetic.main.fragment_nationality_race.view.*
import java.util.Locale

/**
 * Serves as the View that HeritagePresenter reports to, and as the one click listener for back,
 * next, skip and the four race check boxes; onClick tells them apart by comparing the clicked view
 * against views in the inflated layout.
 */
class HeritageFragment: BaseFragmentMVP<HeritagePresenter>(), HeritageView, View.OnClickListener  {

    /**
     * Assigned at the start of afterViews, before any presenter request, so the response callbacks
     * that use it run after it is set.
     */
    private lateinit var mainActivity: RegisterActivity
    private var countryList = ArrayList<CountryItem>()
    private var countryNameList = ArrayList<String>()
    private var states = ArrayList<StateResult>()
    /**
     * Display list for the state spinner with a "Select State" placeholder at index 0, so spinner
     * position i maps to stateList[i] and not to states[i].
     */
    private var stateList = ArrayList<String>()
    private lateinit var appPreference: AppPreference
    /**
     * Holds the spinner's display text, so it equals "Select State" while the placeholder is
     * selected; onClick rejects that value.
     */
    private var state: String = ""
    private var nationality: String = ""
    private var race: String = ""
    private var addressone: String = ""
    private var addresstwo: String = ""
    /**
     * Stays -1 until a mall is picked in the spinner, and is sent to the server as it stands.
     */
    private var preferredMall: Int = -1

    override fun statesResponse(statesResponse: StatesResponse) {
        when {
            statesResponse.status == "success" -> {
                states = statesResponse.results
                // Rebuilt from scratch on each successful response, so a repeated response
                // replaces the entries instead of appending duplicates.
                stateList = ArrayList()
                stateList.add("Select State")
                if (states.isNotEmpty()) {
                    for (i in 0 until states.size) {
                        stateList.add(states[i].state)
                    }
                    // The adapter and listener are set only when the server returned at least one
                    // state; with none, state stays "" and validation stops at the state check.
                    view!!.sp_state.adapter =
                        ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, stateList)
                    view!!.sp_state.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                            try {
                                // The cast or styling runs before the assignment, so if either
                                // throws, the exception is printed and state keeps its previous
                                // value.
                                val selected_text = view!!.sp_state.selectedView as TextView
                                selected_text.setTextColor(resources.getColor(R.color.black))
                                selected_text.setPadding(0, 0, 0, 0)
                                selected_text.textSize = 16f
                                // Position 0 yields "Select State"; position 2 yields the second
                                // state the server returned.
                                state = stateList[position]
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }

                    }

                    // Preselect the state stored for a migrated account
                    if (appPreference.getBoolean("is_migrated", false)) {
                        if (!appPreference.getString("migrated_state").isNullOrEmpty()) {
                            for (i in 0 until stateList.size) {
                                // Case-insensitive match, so a stored "selangor" selects
                                // "Selangor". The loop does not break, so the last match wins, and
                                // the listener set above records that selection in state.
                                if (appPreference.getString("migrated_state")!!.toLowerCase(Locale.ROOT) == stateList[i].toLowerCase(
                                        Locale.ROOT)) {
                                    view!!.sp_state.setSelection(i)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun multiMallResponse(multiMallResponse: MultiMallResponse) {
        when {
            multiMallResponse.status == "success" -> {
                val malls = multiMallResponse.malls!!
                val mallNames: ArrayList<String> = ArrayList()
                val mallFiltered = ArrayList<MallItem>()

                // With no malls the spinner shows one placeholder but mallFiltered stays empty, so
                // selecting it throws inside the listener's try and preferredMall stays -1.
                if (malls.isEmpty()) {
                    mallNames.add("No malls listed")
                } else {
                    // Only malls whose showDirectory is true are kept, and names come from this
                    // filtered list, so spinner positions line up with mallFiltered indexes.
                    for (i in 0 until malls.size) {
                        if (malls[i].showDirectory!!) {
                            mallFiltered.add(malls[i])
                        }
                    }
                    for (i in 0 until mallFiltered.size) {
                        mallNames.add(mallFiltered[i].name!!)
                    }
                }
                view!!.sp_mall.adapter =
                    ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, mallNames)
                view!!.sp_mall.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                        try {
                            val selected_text = view!!.sp_mall.selectedView as TextView
                            selected_text.setTextColor(resources.getColor(R.color.black))
                            selected_text.setPadding(0, 0, 0, 0)
                            // Position 0 maps to the first directory-visible mall; its id is
                            // converted to Int.
                            preferredMall = mallFiltered[position].id!!.toInt()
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

    /**
     * Clears both lists first, then puts Malaysia at index 0 ahead of the server's countries, so
     * countryNameList[i] is always the label of countryList[i].
     */
    override fun countryListResponse(countryListResponse: CountryListResponse)
    {
        countryList.clear()
        countryNameList.clear()
        countryList.add(CountryItem("MY", "Malaysia"))
        countryList.addAll(countryListResponse.result)
        for (country in countryList)
        {
            countryNameList.add(country.label)
        }
    }

    /**
     * Second stage of submission: on success the sent nationality and race are stored in
     * AppPreference and points are requested. On any other status the next button, disabled in
     * onClick, is enabled again so the user can retry.
     */
    override fun updateNationalityResponse(commonResponse: CommonResponse) {
        when {
            commonResponse.status == "success" -> {
                appPreference.putString("register_nationality", nationality)
                appPreference.putString("register_race", race)
                // Points are requested only after the profile update succeeds, so
                // addPointsResponse always follows a successful update.
                presenter.addPoints(appPreference.getString("customer_id")!!)
            }
            else -> {
                view!!.tv_next.isEnabled = true
                view!!.tv_next.isClickable = true
                view!!.tv_next.isFocusable = true
                AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), commonResponse.message!!)
            }
        }
    }

    /**
     * Last stage of submission: on success the completion dialog cannot be cancelled by back or an
     * outside touch, and the next button stays disabled. On failure the button is enabled again
     * and the server message is shown.
     */
    override fun addPointsResponse(commonResponse: CommonResponse) {
        when {
            commonResponse.status == "success" -> {
                val profileCompletedDialog = ProfileCompletedDialog(mainActivity)
                if (profileCompletedDialog.window != null)
                    profileCompletedDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                profileCompletedDialog.show()
                profileCompletedDialog.setCancelable(false)
                profileCompletedDialog.setCanceledOnTouchOutside(false)
            }
            else -> {
                view!!.tv_next.isEnabled = true
                view!!.tv_next.isClickable = true
                view!!.tv_next.isFocusable = true
                AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), commonResponse.message!!)
            }
        }
    }

    /**
     * Network errors go to a dialog and do not change the next button's state.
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

    override fun getLayoutId(): Int {
        return R.layout.fragment_nationality_race
    }

    override fun instantiatePresenter(): HeritagePresenter {
        return HeritagePresenter(this)
    }

    /**
     * Runs once the layout is inflated. It sets mainActivity and appPreference before starting the
     * mall and state requests. State preselection for migrated accounts waits for statesResponse,
     * because the list must exist before a selection can be made.
     */
    override fun afterViews() {
        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)
        view!!.iv_back.setOnClickListener(this)
        view!!.tv_next.setOnClickListener(this)
        view!!.ch_race_chinese.setOnClickListener(this)
        view!!.ch_race_indian.setOnClickListener(this)
        view!!.ch_race_malay.setOnClickListener(this)
        view!!.ch_race_other.setOnClickListener(this)
        view!!.tv_skip_now.setOnClickListener(this)
        presenter.multiMallAPI()
        presenter.getStates()

        // Pre-fill race and address from a migrated account
        if (appPreference.getBoolean("is_migrated", false)) {
            if (!appPreference.getString("migrated_race").isNullOrEmpty()) {
                if (appPreference.getString("migrated_race")!!.toLowerCase(Locale.ROOT) == "chinese") {
                    race = "Chinese"
                    view!!.ch_race_chinese.isChecked = true
                } else if (appPreference.getString("migrated_race")!!.toLowerCase(Locale.ROOT) == "indian") {
                    race = "Indian"
                    view!!.ch_race_indian.isChecked = true
                } else if (appPreference.getString("migrated_race")!!.toLowerCase(Locale.ROOT) == "malay") {
                    race = "Malay"
                    view!!.ch_race_malay.isChecked = true
                } else if (appPreference.getString("migrated_race")!!.toLowerCase(Locale.ROOT) == "other") {
                    race = "Other"
                    view!!.ch_race_other.isChecked = true
                }
            }
            // Each address field is filled only when its stored value is non-empty, leaving the
            // layout's default text otherwise.
            if (!appPreference.getString("migrated_addressone").isNullOrEmpty()) {
                view!!.et_addressone.setText(appPreference.getString("migrated_addressone"))
            }
            if (!appPreference.getString("migrated_addresstwo").isNullOrEmpty()) {
                view!!.et_addresstwo.setText(appPreference.getString("migrated_addresstwo"))
            }
            if (!appPreference.getString("migrated_postcode").isNullOrEmpty()) {
                view!!.et_postcode.setText(appPreference.getString("migrated_postcode"))
            }
            if (!appPreference.getString("migrated_city").isNullOrEmpty()) {
                view!!.et_city.setText(appPreference.getString("migrated_city"))
            }
        }
    }

    override fun onClick(v: View?) {

        when {
            v == view!!.iv_back -> {
                mainActivity.onBackPressed()
            }
            // The four race branches make the boxes act as one choice: the clicked box unchecks
            // the others, and race follows the clicked box's new state, so clicking a checked box
            // again clears race to "".
            v == view!!.ch_race_chinese -> {
                if (view!!.ch_race_indian.isChecked) view!!.ch_race_indian.isChecked = false
                if (view!!.ch_race_malay.isChecked) view!!.ch_race_malay.isChecked = false
                if (view!!.ch_race_other.isChecked) view!!.ch_race_other.isChecked = false
                race = if (view!!.ch_race_chinese.isChecked) "Chinese" else ""
            }
            v == view!!.ch_race_indian -> {
                if (view!!.ch_race_chinese.isChecked) view!!.ch_race_chinese.isChecked = false
                if (view!!.ch_race_malay.isChecked) view!!.ch_race_malay.isChecked = false
                if (view!!.ch_race_other.isChecked) view!!.ch_race_other.isChecked = false
                race = if (view!!.ch_race_indian.isChecked) "Indian" else ""
            }
            v == view!!.ch_race_malay -> {
                if (view!!.ch_race_indian.isChecked) view!!.ch_race_indian.isChecked = false
                if (view!!.ch_race_chinese.isChecked) view!!.ch_race_chinese.isChecked = false
                if (view!!.ch_race_other.isChecked) view!!.ch_race_other.isChecked = false
                race = if (view!!.ch_race_malay.isChecked) "Malay" else ""
            }
            v == view!!.ch_race_other -> {
                if (view!!.ch_race_indian.isChecked) view!!.ch_race_indian.isChecked = false
                if (view!!.ch_race_malay.isChecked) view!!.ch_race_malay.isChecked = false
                if (view!!.ch_race_chinese.isChecked) view!!.ch_race_chinese.isChecked = false
                race = if (view!!.ch_race_other.isChecked) "Other" else ""
            }
            // Checks run in order and stop at the first failure, which shows its own alert; only
            // when every check passes is the request sent.
            v == view!!.tv_next -> {
                addressone = view!!.et_addressone.text.toString()
                addresstwo = view!!.et_addresstwo.text.toString()
                val postcode = view!!.et_postcode.text.toString()
                val city = view!!.et_city.text.toString()

                when {
                    addressone.isEmpty() -> {
                        AppUtil.showAlertDialog(
                            mainActivity, "", "Please key-in Address."
                        )
                    }
                    // Rejects both an unset state and the spinner placeholder, compared
                    // case-insensitively.
                    state.isEmpty() || state.toLowerCase(Locale.ROOT) == "select state" -> {
                        AppUtil.showAlertDialog(
                            mainActivity, "", "Please select State."
                        )
                    }
                    postcode.isEmpty() -> {
                        AppUtil.showAlertDialog(
                            mainActivity, "", "Please key-in Postcode."
                        )
                    }
                    // This branch checks length only: "4300" is rejected and "43000" passes;
                    // longer input is not rejected here.
                    postcode.isNotEmpty() && postcode.length < 5 -> {
                        AppUtil.showAlertDialog(
                            mainActivity, "", "Postcode must contain 5 digits"
                        )
                    }
                    city.isEmpty() -> {
                        AppUtil.showAlertDialog(
                            mainActivity, "", "Please key-in City."
                        )
                    }
                    race.isEmpty() -> {
                        AppUtil.showAlertDialog(
                            mainActivity, "", "Please select Race"
                        )
                    }
                    else -> {
                        // The button is disabled so it cannot start a second request while one is
                        // running. Only the failure branches of the two response handlers turn it
                        // back on.
                        view!!.tv_next.isEnabled = false
                        view!!.tv_next.isClickable = false
                        view!!.tv_next.isFocusable = false

                        presenter.updateNationalityAPI(
                            appPreference.getString("customer_id")!!,
                            addressone,
                            addresstwo,
                            state,
                            city,
                            postcode,
                            nationality,
                            race,
                            preferredMall
                        )
                    }
                }
            }
            // Unlike the completion dialog, the skip dialog can be dismissed with back or an
            // outside touch, leaving the user on this form.
            v == view!!.tv_skip_now -> {
                val profileCompletedDialog = SkipProfileDialog(mainActivity)
                if (profileCompletedDialog.window != null)
                    profileCompletedDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                profileCompletedDialog.show()
                profileCompletedDialog.setCancelable(true)
                profileCompletedDialog.setCanceledOnTouchOutside(true)
            }
        }
    }
}
