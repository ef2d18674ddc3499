/*
 * Runs the main drawer screen. init reads the stored token, may open a receipt detail from the
 * launch extras, inflates the home layout into the drawer content and attaches a ViewPagerAdapter
 * with swiping turned off, so pages change only when the onClick* callbacks set currentItem.
 * HomePresenter, built in instantiatePresenter, reports back through the HomeView methods, and
 * userInfoResponse copies profile and notification settings into preferences. The pos flag is set
 * when the launch int extra is nonzero, and it blocks onClickHome until the adapter next builds a
 * page. Back press opens an exit dialog and does not call super.
 */
package com.dorlario.mysogo.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckSessionResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.dashboard.DashboardResponse
import com.dorlario.mysogo.data.remote.model.inAppAlert.InAppAlertResponse
import com.dorlario.mysogo.data.remote.model.links.UsefulLinksResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.data.remote.model.profile.picture.UserInfoResponse
import com.dorlario.mysogo.ui.base.BaseNavActivityMVP
import com.dorlario.mysogo.ui.home.HomeFragment
import com.dorlario.mysogo.ui.home.HomePresenter
import com.dorlario.mysogo.ui.home.HomeView
import com.dorlario.mysogo.ui.notification.NotificationActivity
import com.dorlario.mysogo.ui.profile.view.ProfileActivity
import com.dorlario.mysogo.ui.transaction.TransactionDetailActivity
import com.dorlario.mysogo.ui.wallet.WalletFragment
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.SwipeLockViewPager
import com.dorlario.mysogo.view.dialog.ExitDialog

import timber.log.Timber

class MainActivity : BaseNavActivityMVP<HomePresenter>(R.id.drawer_home), HomeView, View.OnClickListener, View.OnTouchListener {

    /**
     * Assigned only in instantiatePresenter, so reading it before the base class asks for the
     * presenter throws UninitializedPropertyAccessException.
     */
    lateinit var homePresenter: HomePresenter
    /**
     * True after a launch with a nonzero int extra. Every ViewPagerAdapter.getItem call resets it
     * to false.
     */
    private var pos: Boolean = false
    lateinit var toolbarNav: Toolbar

    /**
     * Holds the page most recently built by getItem. The pager also builds neighbouring pages
     * ahead of time, so this need not be the page on screen.
     */
    var activeFragment: Fragment? = null

    override fun showError(resMessage: Int) {
        // Uses HomeView's default body rather than a base-class one.
        super<HomeView>.showError(resMessage)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun onClickHome() {
        // While pos is set, a Home tap leaves the current page unchanged.
        if (!pos)
            findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem = 0
    }

    override fun onClickNews() {
        getAppPreference().putString("news_cat", "promotion")
        findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem = 1
    }

    override fun onClickReward() {
        findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem = 2
    }

    override fun onClickProduct() {
        // The page indexes used by the callbacks run 0 to 6, matching the adapter's count of 7.
        findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem = 6
        Log.d("TAB POS:", findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem.toString())
    }

    override fun onClickTreatment() {
        findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem = 5
        Log.d("TAB POS:", findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem.toString())
    }

    /**
     * The toolbar menu icon's listener in init calls this, so that tap has no effect in this
     * class.
     */
    override fun onBackButtonPressed() {
    }

    /**
     * The drawer layout is the root, and init inflates activity_home into its content frame.
     */
    override fun getLayoutId() = R.layout.drawer_layout

    override fun onClickDirectory() {

    }


    override fun onClick(view: View?) {

    }

    override fun onClickWallet() {
        findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem = 3
    }

    override fun onClickProfile() {
        findViewById<SwipeLockViewPager>(R.id.vp_atria).currentItem = 4
    }

    override fun onClickChat() {

    }

    override fun onClickRSVP() {

    }

    /**
     * These hold the touch-down (x1, y1) and touch-up (x2, y2) coordinates recorded by onTouch.
     */
    var x1 = 0.toFloat()
    var y1 = 0.toFloat()
    var x2 = 0.toFloat()
    var y2 = 0.toFloat()

    /**
     * Records the down and up points and takes their deltas, for example down at (300,100) and up
     * at (120,110) gives x3 = -180 and y3 = 10. Every branch returns false, so the touch is never
     * consumed and still reaches the view.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // A null event throws here because of the !!.
        when (event!!.action) {

            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
                return false
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y

                var y3 = y2 - y1
                var x3 = x2 - x1

                if (x2 < x1) {
                    Math.abs(y3)
                    Math.abs(x3)
                }
                return false
            }
        }
        return false
    }

    override fun init() {

        var first = getAppPreference().getBoolean("not_fresh_installation", false)

        // With no user_token stored, init returns here, before extras handling, layout inflation
        // and pager setup.
        var token = getMPreference().getString("user_token") ?: return
        AppUtil.setApplicationToken(token)

        // A "receipt" type (case-insensitive) opens the transaction detail on top. tid, treason
        // and status must be present, because the !! on any missing one throws; a missing title,
        // point or date goes as "". Setup of this screen continues underneath.
        if (intent.extras != null) {
            var type: String? = intent!!.extras!!.getString("type")
            if (type != null && type.equals("receipt", true)) {
                var txId: String? = intent!!.extras!!.getString("tid")
                var reason: String? = intent!!.extras!!.getString("treason")
                var status: String? = intent!!.extras!!.getString("status")
                var txtTitle: String? = intent!!.extras!!.getString("title")
                var point: String? = intent!!.extras!!.getString("point")
                var date: String? = intent!!.extras!!.getString("date")

                TransactionDetailActivity.startTransactionDetailActivity(this,
                    date ?: "", txId!!, reason!!, type, status!!, txtTitle ?: "", point ?: ""
                )
            }
        }
        var content = findViewById<View>(R.id.content) as FrameLayout

        // Passing content as the root attaches the inflated home views to that frame.
        layoutInflater.inflate(R.layout.activity_home, content)

        toolbarNav = findViewById(R.id.tb_nav)
        setSupportActionBar(toolbarNav)
        // The blank title keeps the action bar from showing the activity label.
        supportActionBar!!.title = ""

        // Defaults to 0 when absent. Any nonzero value sets pos, and 3 or 5 also call
        // changeFragment before the pager adapter exists.
        var fromNotif = intent.getIntExtra("", 0)

        if (fromNotif != 0) {
            pos = true
        }

        if (fromNotif == 3) {
            changeFragment(WalletFragment(), "wallet")
        }

        if (fromNotif == 5) {
            changeFragment(ProfileActivity(), "profile")
        }

        var mpagerMain: ViewPager = findViewById<SwipeLockViewPager>(R.id.vp_atria)
        setupViewPager(mpagerMain)

        // With swiping locked, only the onClick* methods move between pages.
        findViewById<SwipeLockViewPager>(R.id.vp_atria).setSwipePagingEnabled(false)

        toolbarNav.findViewById<AppCompatImageView>(R.id.iv_burgur).setOnClickListener {
            onBackButtonPressed()
        }

        toolbarNav.findViewById<ImageView>(R.id.iv_notification).setOnClickListener {
            startActivity(Intent(this, NotificationActivity::class.java))
        }

        window.statusBarColor = resources.getColor(R.color.black)

        // The toolbar is hidden after its listeners are attached, and the listeners stay set on
        // it.
        toolbarNav.visibility = View.GONE
    }

    override fun instantiatePresenter(): HomePresenter {
        // Keeps the presenter in homePresenter as well as handing it to the base class.
        homePresenter = HomePresenter(this)
        return homePresenter
    }

    override fun checkSessionResponse(checkSessionResponse: CheckSessionResponse) {

    }

    override fun dashboardAPIResponse(dashboardResponse: DashboardResponse) {

    }

    /**
     * The picture goes to getMPreference and the three setting flags go to getAppPreference. A
     * response with a null setting throws on the first !!.
     */
    override fun userInfoResponse(userInfoResponse: UserInfoResponse) {
        getMPreference().putString("user_pic", userInfoResponse.profile)
        getAppPreference().putString("noti_app_push", userInfoResponse.setting!!.news)
        getAppPreference().putString("noti_general", userInfoResponse.setting!!.general)
        getAppPreference().putString("noti_reward", userInfoResponse.setting!!.righthere)
    }

    override fun inAppAlertResponse(inAppAlertResponse: InAppAlertResponse) {

    }

    override fun ratePurchaseResponse(commonResponse: CommonResponse) {

    }

    override fun profileResponse(profileResponse: ProfileResponse) {

    }

    override fun pointDetailResponse(pointDetailResponse: PointDetailResponse) {

    }

    override fun memberCenterListResponse(usefulLinksResponse: UsefulLinksResponse) {

    }

    override fun multiMallResponse(multiMallResponse: MultiMallResponse) {

    }

    fun setUserInfo() {
        // Runs only when user_name is stored. If point is then missing, point!! throws before
        // setNavHeader.
        if (getMPreference().getString("user_name") != null) {
            var name = getMPreference().getString("user_name")
            var point = getMPreference().getString("point")
            setNavHeader(name!!, point!!)
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showLoading() {
        Timber.i("show Loading Home")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Home")
        hideProgressDialog()
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // The adapter uses the activity's supportFragmentManager, so its pages live in the
        // activity's fragment manager.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Clears isAnimating on every return to the foreground.
        isAnimating = false
    }

    override fun onBackPressed() {
        // A new dialog is built on each back press.
        val dialog = ExitDialog(this)
        if (dialog.window != null) {
            // ColorDrawable(0) is fully transparent, so only the dialog's own layout is visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog.show()
        // Applied after show, and it still takes effect while the dialog is open.
        dialog.setCancelable(true)
    }

    var isAnimating = false

    /**
     * FragmentPagerAdapter calls getItem only for positions whose fragment is not already in the
     * manager. Each such call logs an analytics screen event and clears pos.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = null
            // Positions 0, 1 and 3 create fragments, and page 1 also gets a WalletFragment.
            // Positions 2 and 4 only log.
            when (position) {
                0 -> {
                    AppUtil.logFirebaseEvent(this@MainActivity, "1", "Home", "screen")
                    fragment = HomeFragment()
                }
                1 -> {
                    AppUtil.logFirebaseEvent(this@MainActivity, "2", "News", "screen")
                    fragment = WalletFragment()
                }
                2 -> {
                    AppUtil.logFirebaseEvent(this@MainActivity, "4", "Reward", "screen")
                }
                3 -> {
                    AppUtil.logFirebaseEvent(this@MainActivity, "6", "Wallet", "screen")
                    fragment = WalletFragment()
                }
                4 -> {
                    AppUtil.logFirebaseEvent(this@MainActivity, "6", "Profile", "screen")
                }
            }

            // The pager builds its first pages once it is laid out, so a launch with extra 3 sets
            // pos in init, and this call soon clears it, re-enabling onClickHome.
            pos = false
            activeFragment = fragment

            return fragment!!
        }

        override fun getCount(): Int {
            return 7
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The pages have no titles.
            return null
        }

    }


}
