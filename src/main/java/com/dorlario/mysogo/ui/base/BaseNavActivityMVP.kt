/*
 * Base activity for screens that have a bottom navigation bar and a side drawer. It swaps
 * fragments into the R.id.content container, opens other activities, and keeps the bottom bar's
 * icons matched to the chosen tab. afterViews must run first: it sets appPreference, forces light
 * mode, runs the subclass init, then wires both navigation listeners. Bottom-bar and drawer
 * handlers share changeFragment and setBottomNavTint. Permission results chain a camera grant into
 * a storage request before the camera screen opens.
 */
package com.dorlario.mysogo.ui.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.directory.DirectoryMallSelectActivity
import com.dorlario.mysogo.ui.facility.FacilityMallSelectActivity
import com.dorlario.mysogo.ui.membercenter.MemberCenterActivity
import com.dorlario.mysogo.ui.news.MemberPrivilegeFragment
import com.dorlario.mysogo.ui.news.PromotionsFragment
import com.dorlario.mysogo.ui.parking.ScanParkingActivity
import com.dorlario.mysogo.ui.profile.view.ProfileActivity
import com.dorlario.mysogo.ui.rsvp.EventsActivity
import com.dorlario.mysogo.ui.scan.CameraViewActivity
import com.dorlario.mysogo.ui.settings.AppSettingsActivity
import com.dorlario.mysogo.ui.support.SupportMainActivity
import com.dorlario.mysogo.ui.survey.SurveyActivity
import com.dorlario.mysogo.ui.wallet.WalletFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.LocaleHelper
import com.dorlario.mysogo.view.dialog.LogOutDialog
import com.dorlario.mysogo.view.dialog.NormalTextDialog

/**
 * Subclasses supply the presenter type and a layout containing navigation, drawerLayout,
 * navigationView, content and tv_log_out, because those ids are looked up here.
 */
abstract class BaseNavActivityMVP<T : BasePresenter<out BaseView>> (position:Int) : BaseActivityMVP<T>()
        , BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only in afterViews, so reading it earlier, from a drawer tap or a permission
     * result, throws UninitializedPropertyAccessException.
     */
    lateinit var appPreference: AppPreference
    /**
     * The property already generates a JVM getter named getAppPreference, so this function needs a
     * different JVM name to avoid a signature clash.
     */
    @JvmName("appPreferenceGetter") fun getAppPreference(): AppPreference = appPreference

    private var pos:Int = position

    /**
     * Each request code routes its result to a separate branch of onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 200
    private val PERMISSION_STORAGE_REQUEST_CODE = 201
    private val PERMISSION_CAMERA_CODE = 290
    /**
     * Returning true lets the bar show the tapped item as selected; an id not matched below
     * returns false, and the bar leaves its selection unchanged.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        val bottomnav = findViewById<BottomNavigationView>(R.id.navigation)
        // Clearing the tint list makes the bar draw the selected and unselected drawables in their
        // own colours instead of tinting them.
        bottomnav.itemIconTintList = null
        item.isChecked = true

        when (item.itemId) {
            R.id.action_home -> {
                val myIntent = Intent(this, MainActivity::class.java)
                startActivity(myIntent)
                finish()
                // Resetting all five icons must come before setting the selected one, or the reset
                // would overwrite the selected icon.
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_home).setIcon(R.drawable.ic_homenew_selected)
                return true
            }
            R.id.action_whatsnew -> {
                changeFragment(PromotionsFragment(), "promo")
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_whatsnew).setIcon(R.drawable.ic_promotionnew_selected)
                return true
            }
            R.id.action_rewards -> {
                changeFragment(WalletFragment(), "wallet")
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_rewards).setIcon(R.drawable.ic_rewardnew_selected)
                return true
            }
            R.id.action_jewelbox -> {
                changeFragment(EventsActivity(), "event")
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_jewelbox).setIcon(R.drawable.ic_eventsnew_selected)
                return true
            }
            R.id.action_profile -> {
                // only replace the profile screen when it is not already shown
                if(supportFragmentManager.findFragmentByTag("profile") != null){
                    if(!supportFragmentManager.findFragmentByTag("profile")!!.isVisible){
                        changeFragment(ProfileActivity(), "profile")
                    }
                }else {
                    changeFragment(ProfileActivity(), "profile")
                }

                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_profile).setIcon(R.drawable.ic_profilenew_selected)


                return true
            }
        }
        return false
    }

    /**
     * The order matters: the preference store must exist before init, the navigation listeners and
     * the rewards flag read it.
     */
    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)

        // Forces light mode for the whole app, whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        init()
        initNavigationView()


        // One-shot flag: it is cleared right after the switch to the wallet fragment, so a later
        // afterViews does not jump to rewards again.
        if(appPreference.getBoolean("TO REWARDS")){
            changeFragment(WalletFragment(), "wallet")
            appPreference.putBoolean("TO REWARDS", false)
        }


        //Log out
        findViewById<TextView>(R.id.tv_log_out).setOnClickListener {
            // The transparent window background lets the dialog's own layout define its visible
            // shape; setCancelable(false) means back presses and outside taps do not dismiss it.
            val logOutDialog = LogOutDialog(this)
            if(logOutDialog.window != null) {
                logOutDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            logOutDialog.show()
            logOutDialog.setCancelable(false)

        }

    }

    /**
     * Sets every tab to its unselected icon; callers then mark the one chosen tab as selected.
     */
    fun setBottomNavTint(bottomnav: BottomNavigationView){
        bottomnav.menu.findItem(R.id.action_home).setIcon(R.drawable.ic_homenew_unselected)
        bottomnav.menu.findItem(R.id.action_whatsnew).setIcon(R.drawable.ic_promotionnew_unselected)
        bottomnav.menu.findItem(R.id.action_rewards).setIcon(R.drawable.ic_rewardnew_unselected)
        bottomnav.menu.findItem(R.id.action_jewelbox).setIcon(R.drawable.ic_eventsnew_unselected)
        bottomnav.menu.findItem(R.id.action_profile).setIcon(R.drawable.ic_profilenew_unselected)
    }

    /**
     * Maps 1 to home, 2 to whatsnew, 3 to rewards, 4 to jewelbox and 5 to profile; any other value
     * only clears the tint list and changes no icon.
     */
    fun setBottomNavigation(pos: Int) {
        val bottomnav = findViewById<BottomNavigationView>(R.id.navigation)
        bottomnav.itemIconTintList = null

        when (pos) {
            1 -> {
                bottomnav.menu.findItem(R.id.action_home).isChecked = true
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_home).icon =  ContextCompat.getDrawable(this, R.drawable.ic_homenew_selected)

            }
            2 -> {
                bottomnav.menu.findItem(R.id.action_whatsnew).isChecked = true
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_whatsnew).icon =  ContextCompat.getDrawable(this, R.drawable.ic_promotionnew_selected)
            }
            3 -> {
                bottomnav.menu.findItem(R.id.action_rewards).isChecked = true
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_rewards).icon =  ContextCompat.getDrawable(this, R.drawable.ic_rewardnew_selected)
            }
            4 -> {
                bottomnav.menu.findItem(R.id.action_jewelbox).isChecked = true
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_jewelbox).icon =  ContextCompat.getDrawable(this, R.drawable.ic_eventsnew_selected)
            }
            5 -> {
                bottomnav.menu.findItem(R.id.action_profile).isChecked = true
                setBottomNavTint(bottomnav)
                bottomnav.menu.findItem(R.id.action_profile).icon =  ContextCompat.getDrawable(this, R.drawable.ic_profilenew_selected)
            }
        }
    }

    /**
     * The base context passes through LocaleHelper.onAttach with "en" before the activity is built
     * on it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"))
    }

    /**
     * Called from afterViews after init, so the views it looks up must already be in the subclass
     * layout.
     */
    private fun initNavigationView() {
        val drawerLayout: DrawerLayout = findViewById(R.id.drawerLayout)
        val navigationView: NavigationView = findViewById(R.id.navigationView)

        val bottomnav = findViewById<BottomNavigationView>(R.id.navigation)

        // The lambda always returns true, so every tapped drawer item is shown as selected,
        // including items that only open another activity.
        navigationView.setNavigationItemSelectedListener { menuItem ->
            // close drawer when item is tapped
            drawerLayout.closeDrawers()
            when (menuItem.itemId) {
                R.id.drawer_location -> {
                    val myIntent = Intent(this, DirectoryMallSelectActivity::class.java)
                    startActivity(myIntent)
                }
                R.id.drawer_news -> {
                    setBottomNavTint(bottomnav)
                    bottomnav.menu.findItem(R.id.action_whatsnew).setIcon(R.drawable.ic_promotionnew_selected)
                    // The category is stored in preferences under news_cat before the fragment is
                    // swapped in.
                    appPreference.putString("news_cat", "promotion")
                    changeFragment(PromotionsFragment(), "promo")
                }
                // Unlike drawer_news, this branch leaves the bottom bar icons as they were.
                R.id.drawer_sales -> {
                    appPreference.putString("news_cat", "event")
                    changeFragment(EventsActivity(), "event")
                }
               R.id.drawer_privilege -> {
                    appPreference.putString("news_cat", "member_privilege")
                    changeFragment(MemberPrivilegeFragment(), "member_privilege")
                }
               R.id.drawer_survey -> {
                    val myIntent = Intent(this, SurveyActivity::class.java)
                    startActivity(myIntent)
                }
                R.id.drawer_benefit -> {
                    val myIntent = Intent(this, MemberCenterActivity::class.java)
                    startActivity(myIntent)
                }
                R.id.drawer_facility -> {
                    val myIntent = Intent(this, FacilityMallSelectActivity::class.java)
                    startActivity(myIntent)
                }
                // Finishing here takes this screen off the back stack once MainActivity starts.
                R.id.drawer_home -> {
                    val myIntent = Intent(this, MainActivity::class.java)
                    startActivity(myIntent)
                    finish()
                }
                R.id.drawer_setting -> {
                    val myIntent = Intent(this, AppSettingsActivity::class.java)
                    startActivity(myIntent)
                }
                R.id.drawer_support -> {
                    val myIntent = Intent(this, SupportMainActivity::class.java)
                    startActivity(myIntent)
                }
                R.id.drawer_profile -> {
                    setBottomNavTint(bottomnav)
                    bottomnav.menu.findItem(R.id.action_profile).setIcon(R.drawable.ic_profilenew_selected)
                    changeFragment(ProfileActivity(), "profile")
                  }
                R.id.drawer_reward -> {
                    setBottomNavTint(bottomnav)
                    bottomnav.menu.findItem(R.id.action_rewards).setIcon(R.drawable.ic_rewardnew_selected)
                    changeFragment(WalletFragment(), "wallet")
                }
                R.id.drawer_logout -> {
                    val logOutDialog = LogOutDialog(this)
                    if(logOutDialog.window != null){
                        logOutDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    logOutDialog.show()
                    logOutDialog.setCancelable(false)
                }
            }
            true
        }
        // Bottom-bar taps are routed to this class's onNavigationItemSelected.
        bottomnav.setOnNavigationItemSelectedListener(this)
    }


    /**
     * The Up/Home button is consumed with no action; every other item falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called from afterViews before the navigation listeners are wired.
     */
    protected abstract fun init()

    /**
     * Subclasses must implement each of these click hooks; this class does not call them itself.
     */
    protected abstract fun onClickHome()

    protected abstract fun onClickChat()

    protected abstract fun onClickNews()

    protected abstract fun onClickRSVP()

    protected abstract fun onClickProfile()

    protected abstract fun onClickDirectory()

    protected abstract fun onClickWallet()

    protected abstract fun onClickProduct()

    protected abstract fun onClickTreatment()

    protected abstract fun onClickReward()

    protected abstract fun onBackButtonPressed()


    fun setNavHeader(userName: String, point: String) {
    }

    /**
     * The camera request uses PERMISSION_REQUEST_CODE, so its result goes to the first branch of
     * onRequestPermissionsResult.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CODE)
    }
    private fun requestPermissionStorage() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_STORAGE_REQUEST_CODE)
    }

    /**
     * Flow: camera granted with storage missing leads to a storage request, whose result comes
     * back under PERMISSION_STORAGE_REQUEST_CODE; camera granted with storage already held opens
     * CameraViewActivity right away. A camera denial or an empty result array does nothing. An
     * empty storage result shows the denial dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_CODE ->
                if (grantResults.isNotEmpty()) {
                    // Only index 0 is checked because each request asks for a single permission.
                    val cameraAccepted = grantResults.get(0) == PackageManager.PERMISSION_GRANTED
                    if (cameraAccepted) {
                        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissionStorage()
                        } else {
                            //launch camera activity
                            val i = Intent(this, CameraViewActivity::class.java)
                            startActivity(i)
                        }
                    }
                }
            PERMISSION_STORAGE_REQUEST_CODE ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //launch camera activity
                    val i = Intent(this, CameraViewActivity::class.java)
                    startActivity(i)
                } else {
                    val normalTextDialog =
                        NormalTextDialog(this,"Permission Denied","Please grant permission to camera and storage to scan your receipt")
                    if(normalTextDialog.window != null){
                        normalTextDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    normalTextDialog.show()
                    normalTextDialog.setCancelable(true)
                }
            PERMISSION_CAMERA_CODE ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A camera grant under this code leads to the points check rather than the
                    // receipt camera.
                    checkPointsAndPay()
                }
        }
    }

    /**
     * Reads the stored "point" string: null does nothing; "0" or "-5" shows the
     * insufficient-points alert; "150" opens ScanParkingActivity and finishes this screen. A
     * non-numeric value makes toInt throw NumberFormatException.
     */
    private fun checkPointsAndPay() {
        val point = getMPreference()!!.getString("point")
        if (point != null) {
            if (point.toInt() <= 0) {
                val appNameWithID = getString(R.string.app_name)
                AppUtil.showAlertDialog(this, appNameWithID, "You have insufficient points to pay for parking.") }
            else {
                val myIntent = Intent(this, ScanParkingActivity::class.java)
                startActivity(myIntent)
                finish()
            }
        }
    }

    /**
     * replace removes whatever is in R.id.content and adds the new fragment under the tag, which
     * is how findFragmentByTag("profile") finds it later. The transaction is not added to the back
     * stack, so Back does not return to the previous fragment. commit schedules the change rather
     * than running it at once.
     */
    fun changeFragment(fragment: Fragment, tag: String) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.content, fragment, tag)
        fragmentTransaction.commit()
    }
}
