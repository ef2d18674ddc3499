/*
 * Activity that shows three notification toggles loaded from the server through SettingsPresenter
 * and sends their states back when the screen pauses. afterViews requests the settings, and the
 * presenter delivers the response to getSettings. getSettings sets the toggles, keeps the opaque
 * setting string, marks the screen as loaded and caches the three raw values in AppPreference.
 * onPause sends an update only after that load, so a pause before the response arrives sends
 * nothing. Network and timeout failures appear as ServerErrorUtils dialogs, and the update and
 * password callbacks do nothing here.
 */
package com.dorlario.mysogo.ui.settings

import android.view.View
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.GetSettingsResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import kotlinx.android.synthetic.main.activity_settings.*

class AppSettingsActivity : BaseActivityMVP<SettingsPresenter>(), SettingsView, View.OnClickListener {

    lateinit var appPreference: AppPreference
    // Assigned in instantiatePresenter, and getSettings uses it to turn response fields into
    // booleans through isSet.
    lateinit var settingsPresenter: SettingsPresenter
    // These three fields follow the toggles through the listeners, but onPause reads the views'
    // isChecked directly.
    private var tbNotifications : Boolean = false
    private var tbGeneral : Boolean = false
    private var tbNearby : Boolean = false
    // Taken from the response's setting field and passed back unchanged in every updateSettings
    // call.
    private var settingsValue : String = ""
    // Stays false until getSettings runs, so the toggles' default states are never sent as the
    // user's choice.
    private var settingsLoaded : Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun instantiatePresenter(): SettingsPresenter {
        settingsPresenter = SettingsPresenter(this)
        return settingsPresenter
    }

    override fun afterViews() {
        // The preference store is obtained before the request, so getSettings can write to it
        // whenever the response arrives.
        appPreference = AppPreference.getInstance(this!!)
        presenter.getSettings(this!!)
        tb_notifications.setOnCheckedChangeListener { _, isChecked ->
            tbNotifications = isChecked
        }
        tb_general.setOnCheckedChangeListener { _, isChecked ->
            tbGeneral = isChecked
        }
        tb_nearby.setOnCheckedChangeListener { _, isChecked ->
            tbNearby = isChecked
        }
        iv_back.setOnClickListener(this)
        window.statusBarColor = resources.getColor(R.color.black)

        LogSOGOEvents.doEventLog(this,"settings")
    }

    override fun onPause() {
        if (settingsLoaded)
            // The argument order is notifications, nearby, then general, which differs from the
            // order the toggles are set up.
            presenter.updateSettings(this, settingsValue, tb_notifications.isChecked, tb_nearby.isChecked, tb_general.isChecked)
        super.onPause()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this!!, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this!!)
    }

    override fun getSettings(settingsResponse: GetSettingsResponse) {
        settingsValue = settingsResponse.setting!!
        // Setting isChecked fires the change listeners above whenever the state changes, so the
        // mirror fields also take the loaded values.
        tb_notifications.isChecked = settingsPresenter.isSet(settingsResponse.news)
        tb_general.isChecked = settingsPresenter.isSet(settingsResponse.general)
        tb_nearby.isChecked = settingsPresenter.isSet(settingsResponse.righthere)
        settingsLoaded = true
        // The raw response strings are stored, not the booleans: news under noti_app_push, general
        // under noti_general and righthere under noti_reward.
        appPreference.putString("noti_app_push",settingsResponse.news)
        appPreference.putString("noti_general",settingsResponse.general)
        appPreference.putString("noti_reward",settingsResponse.righthere)
    }

    override fun settingsUpdate(commonResponse: CommonResponse) {}

    override fun profileUpdatePassword(commonResponse: CommonResponse) {}

    override fun onClick(v: View?) {
        // Both the back icon and the system back button simply finish this activity.
        if(v == iv_back){
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
    }

}
