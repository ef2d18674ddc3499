/*
 * Fragment form of the settings screen, hosted by MainActivity, with the same flow as the activity
 * version. afterViews asks SettingsPresenter for the settings, and getSettings fills the three
 * toggles, keeps the setting string, marks the screen as loaded and caches the raw values in
 * AppPreference. onPause sends the toggle states only after that load. Views are reached through
 * requireView, so these callbacks must run while the fragment's view exists. A password update
 * response appears as an alert dialog, and the back icon defers to the host's back handling.
 */
package com.dorlario.mysogo.ui.settings

import android.view.View
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.GetSettingsResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.android.synthetic.main.activity_settings.view.*

class SettingsActivity : BaseFragmentMVP<SettingsPresenter>(), SettingsView, View.OnClickListener {

    lateinit var appPreference: AppPreference

    lateinit var settingsPresenter: SettingsPresenter

    // Set in afterViews by casting the host, and used as the context for requests and dialogs.
    lateinit var mainActivity: MainActivity
    private var tbNotifications : Boolean = false
    private var tbGeneral : Boolean = false
    private var tbNearby : Boolean = false
    private var settingsValue : String = ""
    private var settingsLoaded : Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun instantiatePresenter(): SettingsPresenter {
        settingsPresenter =
            SettingsPresenter(this)
        return settingsPresenter
    }

    override fun afterViews() {
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mainActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(mainActivity!!)

        // The request is made with the host activity as context, and the response comes back
        // through getSettings.
        presenter!!.getSettings(mainActivity)
        requireView().tb_notifications.setOnCheckedChangeListener { _, isChecked ->
            tbNotifications = isChecked
        }
        requireView().tb_general.setOnCheckedChangeListener { _, isChecked ->
            tbGeneral = isChecked
        }
        requireView().tb_nearby.setOnCheckedChangeListener { _, isChecked ->
            tbNearby = isChecked
        }
        requireView().iv_back.setOnClickListener(this)
    }

    override fun onPause() {
        if (settingsLoaded) {
            // Nothing is sent if getSettings never ran. The flag order here is notifications,
            // nearby, then general, as in the activity version.
            presenter!!.updateSettings(
                mainActivity,
                settingsValue,
                requireView().tb_notifications.isChecked,
                requireView().tb_nearby.isChecked,
                requireView().tb_general.isChecked
            )
        }
        super.onPause()
    }


    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    // requireView throws IllegalStateException when no view exists, so this must only be delivered
    // while the fragment's view is alive.
    override fun getSettings(settingsResponse: GetSettingsResponse) {
        // A null setting field throws here, before any toggle changes or settingsLoaded becomes
        // true.
        settingsValue = settingsResponse.setting!!
        requireView().tb_notifications.isChecked = settingsPresenter.isSet(settingsResponse.news)
        requireView().tb_general.isChecked = settingsPresenter.isSet(settingsResponse.general)
        requireView().tb_nearby.isChecked = settingsPresenter.isSet(settingsResponse.righthere)
        settingsLoaded = true
        // The cache uses the same keys as the activity version, so both screens leave the same
        // preference values.
        appPreference.putString("noti_app_push",settingsResponse.news)
        appPreference.putString("noti_general",settingsResponse.general)
        appPreference.putString("noti_reward",settingsResponse.righthere)
    }

    override fun settingsUpdate(commonResponse: CommonResponse) {}

    override fun profileUpdatePassword(commonResponse: CommonResponse) {
        // Shows the server message in a dialog titled with the app name; a null message throws at
        // the !!.
        AppUtil.showAlertDialog(mainActivity,getString(R.string.app_name),commonResponse.message!!)
    }

    override fun onClick(v: View?) {
        if(v == requireView().iv_back){
            // The fragment does not close itself but hands the back action to MainActivity.
            mainActivity!!.onBackPressed()
        }
    }

}
