/*
 * Collects and checks a delivery address for a reward redemption, then opens the confirmation
 * screen if the point balance covers the reward plus delivery cost. afterViews fills the form from
 * profile values saved in AppPreference and asks the presenter for the state list and delivery
 * points. It then shows either a one-line summary of a complete saved address or the editable
 * fields. The presenter answers through the statesResponse, shippingPointResponse(ByName) and
 * updateAddressResponse callbacks, which fill the state spinner, set deliveryPoint and finish a
 * profile update. On Next, the edited values are compared with the loaded ones, and any change
 * brings up a dialog offering to save them to the profile before going on.
 */
package com.dorlario.mysogo.ui.reward.deliveryInfo

import android.app.AlertDialog
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.ShippingPointResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StateResult
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.reward.deliveryConfirmation.DeliveryConfirmationFragment
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.android.synthetic.main.dialog_two_btn.view.*
import kotlinx.android.synthetic.main.fragment_address_info.*
import timber.log.Timber

class DeliveryInfoFragment : BaseFragmentMVP<DeliveryInfoPresenter>(), DeliveryInfoView,
    View.OnClickListener {
    /**
     * The latest* values are read from the form when Next is tapped. The initial* values hold the
     * saved profile values at load time. Comparing the two sets decides whether the
     * save-to-profile dialog appears.
     */
    private var latestAddressone: String = ""
    private var latestAddresstwo: String = ""
    private var initialAddresstwo: String = ""
    private var initialAddressone: String = ""
    private var initialState: String = ""
    private var latestState: String = ""
    private var initialCity: String = ""
    private var latestCity: String = ""
    private var initialPostcode: String = ""
    private var latestPostcode: String = ""
    lateinit var mainActivity: RewardDetailActivity
    lateinit var appPreference: AppPreference
    /**
     * currentBalance, rewardPoint and deliveryPoint drive every balance check. deliveryPoint stays
     * 0 until a shipping point response reports success.
     */
    private var currentBalance = 0
    private var rewardPoint = 0
    private var deliveryPoint = 0
    private var stateId: String = ""
    /**
     * states and stateList are index-aligned: stateList[i] is states[i].state, so a spinner
     * position maps straight to states[position].id.
     */
    private var states: ArrayList<StateResult> = arrayListOf()
    private var stateList: ArrayList<String> = arrayListOf()
    /**
     * The presenter gets this fragment as its view, and its results come back through the
     * DeliveryInfoView callbacks below.
     */
    override fun instantiatePresenter(): DeliveryInfoPresenter {
        return DeliveryInfoPresenter(this)
    }

    /**
     * Tells the presenter after the fragment's own teardown, so the presenter can release what it
     * holds for this view.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_address_info
    }

    /**
     * The activity and preferences are set first because every later step and callback in this
     * class uses them.
     */
    override fun afterViews() {
        mainActivity = activity as RewardDetailActivity
        appPreference = AppPreference.getInstance(mainActivity)

        //initialize views
        iv_close.setOnClickListener(this)
        tv_address_next.setOnClickListener(this)


        // The states arrive later in statesResponse, which builds the spinner and selects the
        // saved state there.
        presenter.getStates()

        //load point balances
        if (!appPreference.getString("point").isNullOrEmpty()) {
            // Thousands separators are removed before parsing, so "1,250" becomes 1250. A missing
            // or empty value leaves the balance at 0.
            currentBalance =
                appPreference.getString("point")!!.replace(",", "").toInt()
        }
        appPreference.getInt("reward_point")
        rewardPoint = appPreference.getInt("reward_point")


        //check address
        if (!appPreference.getString("profile_addressone").isNullOrEmpty()) {
            // Each initial value is set only when its preference is non-empty, so a missing field
            // stays "" and fails the completeness checks below.
            initialAddressone = appPreference.getString("profile_addressone")!!


            et_addressone.setText(appPreference.getString("profile_addressone"))

        }
        if (!appPreference.getString("profile_addresstwo").isNullOrEmpty()) {
            initialAddresstwo = appPreference.getString("profile_addresstwo")!!

            et_addresstwo.setText(appPreference.getString("profile_addresstwo"))
        }
        if (!appPreference.getString("profile_city").isNullOrEmpty()) {
            initialCity = appPreference.getString("profile_city")!!

            et_city.setText(appPreference.getString("profile_city"))

        }
        if (!appPreference.getString("profile_postcode").isNullOrEmpty()) {
            initialPostcode = appPreference.getString("profile_postcode")!!

            et_postcode.setText(appPreference.getString("profile_postcode"))
        }


        if (!appPreference.getString("profile_state").isNullOrEmpty()) {
            initialState = appPreference.getString("profile_state")!!

            // Looks up delivery points by the saved state name, so deliveryPoint can be known
            // before the spinner picks a state.
            presenter.getShippingPointByName(
                appPreference.getString("reward_id")!!,
                initialState
            )

            //set state spinner
            if (stateList.isNotEmpty()) {
                // Runs only if stateList is already filled at this point. statesResponse repeats
                // the selection with indexOf after it loads the list.
                for (item in 0 until stateList.size) {
                    if (stateList[item] == appPreference.getString("profile_state")) {
                        sp_state.setSelection(item)
                    }
                }
            }
        }

        // Chosen when every part except the second address line is present. The summary then omits
        // that line and reads addressone, postcode, city, state, country.
        if (initialAddressone.isNullOrEmpty().not() && initialAddresstwo.isNullOrEmpty() && initialCity.isNullOrEmpty()
                .not() && initialPostcode.isNullOrEmpty()
                .not() && initialState.isNullOrEmpty().not()
        ) {
            cl_address_filled.visibility = View.VISIBLE
            cl_address_fields.visibility = View.GONE
            tv_address_value.text =
                initialAddressone + ", " + initialPostcode + ", " + initialCity + ", " + initialState + ", Malaysia"

            // The underline spans the whole text, from 0 to its length.
            val content = SpannableString("Change Address")
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            tv_change_address.text = content

            // Showing the fields also changes onClick: the state is then taken from the spinner
            // instead of from initialState.
            tv_change_address.setOnClickListener {
                cl_address_filled.visibility = View.GONE
                cl_address_fields.visibility = View.VISIBLE

            }

        } else if (initialAddressone.isNullOrEmpty()
                .not() && initialAddresstwo.isNullOrEmpty().not() && initialCity.isNullOrEmpty()
                .not() && initialPostcode.isNullOrEmpty()
                .not() && initialState.isNullOrEmpty().not()
        ) {
            // Chosen when all five parts are present, so the summary includes the second address
            // line.
            cl_address_filled.visibility = View.VISIBLE
            cl_address_fields.visibility = View.GONE
            tv_address_value.text =
                initialAddressone + ", " + initialAddresstwo + ", " + initialPostcode + ", " + initialCity + ", " + initialState + ", Malaysia"

            val content = SpannableString("Change Address")
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            tv_change_address.text = content

            tv_change_address.setOnClickListener {
                cl_address_filled.visibility = View.GONE
                cl_address_fields.visibility = View.VISIBLE

            }

        } else {
            // Any missing required part falls through here and shows the editable fields.
            cl_address_filled.visibility = View.GONE
            cl_address_fields.visibility = View.VISIBLE

        }


    }

    override fun onClick(v: View) {
        // Close returns to the previous fragment on the activity's back stack.
        if (v == iv_close) {
            mainActivity.supportFragmentManager.popBackStack()
        }
        if (v == tv_address_next) {
            latestAddressone = et_addressone.text.toString()
            latestAddresstwo= et_addresstwo.text.toString()
            latestCity = et_city.text.toString()
            latestPostcode = et_postcode.text.toString()

            // The second address line is optional. The first failed check shows its message and
            // stops. A postcode shorter than 5 characters, such as "4300", is rejected after the
            // empty check.
            if(latestAddressone.isNullOrEmpty()){
                AppUtil.showAlertDialog(
                    mainActivity, "",
                    "Please key-in mandatory fields."
                )
            }
            else if (latestCity.isNullOrEmpty()) {
                AppUtil.showAlertDialog(
                    mainActivity, "",
                    "Please key-in mandatory fields."
                )
            }else if(latestPostcode.isNullOrEmpty()){
                AppUtil.showAlertDialog(
                    mainActivity, "",
                    "Please key-in mandatory fields."
                )
            }else if(latestPostcode.length < 5){
                AppUtil.showAlertDialog(
                    mainActivity, "",
                    "Please key-in a valid Postcode."
                )
            }
            else {
                // Saved under the reward_ keys before the state is chosen, so these four keys hold
                // the entered values even if the balance check later fails.
                appPreference.putString("reward_addressone",latestAddressone)
                appPreference.putString("reward_addresstwo",latestAddresstwo)
                appPreference.putString("reward_city",latestCity)
                appPreference.putString("reward_postcode",latestPostcode)

                // The spinner is read only while the fields are visible. With the summary showing,
                // the saved state is reused.
                if (cl_address_fields.visibility == View.VISIBLE){
                    if (sp_state.selectedItem != null) latestState = sp_state.selectedItem.toString()
                }
                else{
                    latestState = initialState
                }

                //check address
                if (latestAddressone == initialAddressone && latestAddresstwo == initialAddresstwo && latestState == initialState && latestCity == initialCity && latestPostcode == initialPostcode) {

                    // This order (addressone, optional addresstwo, city, state, postcode, country)
                    // differs from the summary, which puts the postcode before the city.
                    var address =""
                    if( latestAddresstwo.isNullOrEmpty()){
                        address = latestAddressone + ", " + latestCity + ", " + latestState + ", " + latestPostcode + ", Malaysia"

                    }else{
                        address = latestAddressone + ", " + latestAddresstwo +", " + latestCity + ", " + latestState + ", " + latestPostcode + ", Malaysia"

                    }
                    appPreference.putInt("reward_delivery", deliveryPoint)
                    appPreference.putString("reward_address", address)

                    // The balance must cover both costs. For example, a balance of 500 with a
                    // reward of 450 and delivery of 60 needs 510, so the alert is shown.
                    if (currentBalance >= rewardPoint + deliveryPoint) {
                        mainActivity.changeFragment(DeliveryConfirmationFragment())
                    } else {
                        AppUtil.showAlertDialog(
                            mainActivity, "",
                            "Insufficient Points for this redemption."
                        )
                    }

                } else {
                    // The address changed, so a two-button dialog asks whether to save it to the
                    // profile.
                    val builder = AlertDialog.Builder(mainActivity)
                    val inflater = mainActivity.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_two_btn, null)
                    builder.setView(dialogView)
                    var dialog = builder.create()

                    // Yes sends the new address to the server. Moving on to confirmation continues
                    // in updateAddressResponse once the server replies.
                    dialogView.tv_save_yes.setOnClickListener {
                        dialog.dismiss()
                        val customerId = appPreference.getString("customer_id")!!
                        val merchantId = appPreference.getString("merchant_id")!!
                        presenter.updateProfileAPI(
                            customerId,
                            merchantId,
                            latestAddressone,
                            latestAddresstwo,
                            latestState,
                            latestCity,
                            latestPostcode
                        )

                    }
                    // No keeps the profile as it is but still uses the edited address for this
                    // redemption, following the same balance check as the unchanged path.
                    dialogView.tv_save_no.setOnClickListener {
                        dialog.dismiss()

                        var address =""
                        if( latestAddresstwo.isNullOrEmpty()){
                            address = latestAddressone + ", " + latestCity + ", " + latestState + ", " + latestPostcode + ", Malaysia"

                        }else{
                            address = latestAddressone + ", " + latestAddresstwo +", " + latestCity + ", " + latestState + ", " + latestPostcode + ", Malaysia"

                        }
                        appPreference.putInt("reward_delivery", deliveryPoint)
                        appPreference.putString("reward_address", address)

                        if (currentBalance >= rewardPoint + deliveryPoint) {
                            mainActivity.changeFragment(DeliveryConfirmationFragment())
                        } else {
                            AppUtil.showAlertDialog(
                                mainActivity, "",
                                "Insufficient Points for this redemption."
                            )
                        }
                    }

                    dialog.show()
                }
            }

        }
    }

    /**
     * Responses with any status other than "success" leave the spinner untouched.
     */
    override fun statesResponse(response: StatesResponse) {
        if (response.status.equals("success")) {
            states = response.results

            // The list is rebuilt on each response, so it stays index-aligned with states.
            stateList = ArrayList()
            if (states.isNotEmpty()) {
                for (i in 0 until states.size) {
                    stateList.add(states[i].state)
                }

                val adapter: ArrayAdapter<String> =
                    ArrayAdapter<String>(mainActivity, R.layout.spinner_arrow_down_black_with_padding, stateList)

                //set the spinners adapter to the previously created one.
                sp_state.adapter = adapter
                // indexOf gives -1 when initialState is empty or not in the list, and the
                // selection is then left at the spinner's default.
                val savedStateIndex = stateList.indexOf(initialState)
                if (savedStateIndex >= 0) {
                    sp_state.setSelection(savedStateIndex)
                }
                sp_state.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long,
                        ) {
                            // Restyles the selected view each time a state is chosen.
                            val tv = sp_state.selectedView as TextView
                            tv.setTextColor(resources.getColor(R.color.black))
                            tv.setPadding(0, 0, 0, 0)
                            tv.textSize = 16f
                            // latestState is overwritten only while the fields are visible, so a
                            // spinner event cannot replace the saved state behind the summary.
                            if (cl_address_fields.visibility == View.VISIBLE){
                                latestState = stateList[position]
                            }
                            // The position is used in the parallel states list to get the id that
                            // the shipping lookup needs.
                            stateId = states[position].id

                            // Stores whatever latestState holds at this point, which may be the
                            // previous or empty value when the fields are hidden.
                            appPreference.putString("reward_state", latestState)

                            val rewardId = appPreference.getString("reward_id")!!
                            // Each selection sends a new request. deliveryPoint ends up with
                            // whichever response arrives last, including one from the by-name
                            // lookup.
                            presenter.getShippingPoint(rewardId, stateId)
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
            }
        }
    }

    override fun shippingPointResponse(shippingPointResponse: ShippingPointResponse) {
        if (shippingPointResponse.status.equals(
                "success")) {
            // A points value of 15 is shown as "+15 Pts". The !! on the next line throws if a
            // success response carries null points.
            val pointStr = shippingPointResponse.points.toString()
            deliveryPoint = shippingPointResponse.points!!
            tv_delivery_points.text = "+" + pointStr + " Pts"
        }
    }

    /**
     * Handled the same way as the id-based lookup. Only the request from afterViews reaches here.
     */
    override fun shippingPointResponseByName(shippingPointResponse: ShippingPointResponse) {
        if (shippingPointResponse.status.equals(
                "success")) {
            val pointStr = shippingPointResponse.points.toString()
            deliveryPoint = shippingPointResponse.points!!
            tv_delivery_points.text = "+" + pointStr + " Pts"

        }
    }

    override fun updateAddressResponse(commonResponse: CommonResponse) {
        // On success the profile_ keys take the new values, so the next load treats this address
        // as the saved one.
        if (commonResponse.status == "success") {

            appPreference.putString("profile_addressone", latestAddressone)
            appPreference.putString("profile_addresstwo", latestAddresstwo)
            appPreference.putString("profile_city", latestCity)
            appPreference.putString("profile_state", latestState)
            appPreference.putString("profile_postcode", latestPostcode)

            // handle the success of the response
            AppUtil.showDialogWithCallBack(
                mainActivity, "Update Address",
                "Address updated successfully!", object : AppUtil.Companion.AlertInterface {
                    // After OK, the same address building and balance check as the other two paths
                    // runs before opening confirmation.
                    override fun onOkCLick() {

                        var address =""
                        if( latestAddresstwo.isNullOrEmpty()){
                            address = latestAddressone + ", " + latestCity + ", " + latestState + ", " + latestPostcode + ", Malaysia"

                        }else{
                            address = latestAddressone + ", " + latestAddresstwo +", " + latestCity + ", " + latestState + ", " + latestPostcode + ", Malaysia"

                        }
                        appPreference.putInt("reward_delivery", deliveryPoint)
                        appPreference.putString("reward_address", address)
                        if (currentBalance >= rewardPoint + deliveryPoint) {
                            mainActivity.changeFragment(DeliveryConfirmationFragment())
                        } else {
                            AppUtil.showAlertDialog(
                                mainActivity, "",
                                "Insufficient Points for this redemption."
                            )
                        }
                    }

                })

        } else {
            // On failure the user stays on this screen with the edited values still in the form.
            AppUtil.showAlertDialog(
                mainActivity, "Update Address",
                "Unable to update address. Please try again."
            )
        }
    }

    /**
     * Network and timeout errors are shown through shared dialogs tied to the host activity.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)

    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())

    }

    /**
     * The progress dialog is shown and hidden by the base fragment. The log lines only trace these
     * calls.
     */
    override fun showLoading() {
        Timber.i("show Loading Profile")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Profile")
        hideProgressDialog()
    }


}
