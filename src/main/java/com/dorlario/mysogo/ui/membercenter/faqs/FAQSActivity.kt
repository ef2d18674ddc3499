/*
 * Shows a FAQ screen inside the shared drawer layout. First, init places the FAQ content in the
 * drawer's content frame. Unless notLoggedIn is set, it also wires the toolbar buttons and fills
 * the nav header from stored preferences. Then afterViews may replace the title text with the
 * intent's "type" string, and tapping that title closes the screen. Most navigation handlers start
 * MainActivity with an integer extra and call finishAffinity, while onClickHome uses finish
 * instead.
 */
package com.dorlario.mysogo.ui.membercenter.faqs

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseNavActivityMVP
import com.dorlario.mysogo.ui.notification.NotificationActivity
import com.dorlario.mysogo.util.ServerErrorUtils

class FAQSActivity : BaseNavActivityMVP<FAQSPresenter>(-1), FAQSView, View.OnClickListener {

    lateinit var toolbarNav: Toolbar
    lateinit var bottomNav: BottomNavigationView
    private var point:String = ""

    /**
     * Kept in the companion object, so one value is shared by every instance and read on each
     * init; when true, the toolbar click handlers and the nav header setup are skipped.
     */
    companion object {
        var notLoggedIn = false
    }

    override fun getLayoutId(): Int {
        return R.layout.drawer_layout
    }

    override fun init() {

        // The FAQ layout is inflated as a child of the content frame from drawer_layout, so the
        // drawer and toolbar stay around it.
        val frameLayout = this@FAQSActivity.findViewById<View>(R.id.content) as FrameLayout
        layoutInflater.inflate(R.layout.activity_faqs, frameLayout)

        toolbarNav = findViewById(R.id.tb_nav)
        setSupportActionBar(toolbarNav)

        if (!notLoggedIn) {
            toolbarNav.findViewById<AppCompatImageView>(R.id.iv_burgur).setOnClickListener { onBackButtonPressed() }

            toolbarNav.findViewById<ImageView>(R.id.iv_notification).setOnClickListener { 
                startActivity(Intent(this, NotificationActivity::class.java))
            }

            // Name and points stay empty strings unless the stored values are non-empty, and both
            // are then passed to setNavHeader.
            var name = ""
            if (mPreference.getString("user_name")!!.isNotEmpty()) {
                name = mPreference.getString("user_name")!!
            }
            var headerPoint = ""
            if (mPreference.getString("point")!!.isNotEmpty()) {
                headerPoint = mPreference.getString("point")!!
            }
            setNavHeader(name, headerPoint)
        }

        // The tap is handled by onClick below, which finishes the activity.
        findViewById<TextView>(R.id.tv_item_title).setOnClickListener(this)

        window.statusBarColor =  resources.getColor(R.color.black)
    }

    override fun onClickHome() {
        // Home calls only finish, so earlier activities remain on the back stack, unlike the
        // handlers below that call finishAffinity.
        startActivity(Intent(this@FAQSActivity, MainActivity::class.java))
       
        finish()
    }

    override fun onClickDirectory() {

    }

    override fun onClickNews(){
        // News writes "event" under news_cat before opening MainActivity, so that value is stored
        // before MainActivity starts.
        appPreference.putString("news_cat", "event")
        val intent = Intent(this@FAQSActivity, MainActivity::class.java).putExtra("", 1)
        startActivity(intent)
        // finishAffinity closes this activity and those below it in the same task, leaving the
        // newly started MainActivity.
        finishAffinity()
    }

    override fun onClickTreatment() {
        val intent = Intent(this@FAQSActivity, MainActivity::class.java).putExtra("", 5)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickProduct() {
        val intent = Intent(this@FAQSActivity, MainActivity::class.java).putExtra("", 6)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickChat(){
        val intent = Intent(this@FAQSActivity, MainActivity::class.java).putExtra("", 7)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickReward() {

        val intent = Intent(this@FAQSActivity, MainActivity::class.java).putExtra("", 2)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickWallet() {
        val intent = Intent(this@FAQSActivity, MainActivity::class.java).putExtra("", 3)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickProfile() {
        val intent = Intent(this@FAQSActivity, MainActivity::class.java).putExtra("", 4)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickRSVP() {
    }

    override fun instantiatePresenter(): FAQSPresenter {
        return FAQSPresenter(this)
    }

    override fun afterViews() {
        super.afterViews()
        // The title is replaced only when the intent has extras and a non-empty type; otherwise
        // the layout's own text stays.
        if (intent.extras != null) {
            val type = intent.getStringExtra("type")!!
            Log.d("TYPE", type)

            if(!type.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_item_title).text = type
            }

        }
    }

    override fun onClick(v: View?) {
        // The clicked view is compared by reference with the title view looked up again, so only
        // taps on that title close the screen.
        if(v == findViewById<TextView>(R.id.tv_item_title))
        {
            finish()
        }
    }

    /**
     * Server error messages from the presenter are shown in a network error dialog.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this@FAQSActivity, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this@FAQSActivity)
    }

    override fun onBackButtonPressed() {

    }
}
