/*
 * Shows the notification inbox as two tabs, General and Private, each backed by its own fragment
 * inside a pager whose swipe paging is turned off, so tabs change only by tapping. Setup runs in
 * afterViews, which also logs a "notifications" event, and the burger icon closes the screen. The
 * presenter reports loading, errors and results back through the NotificationView methods here. On
 * destroy the presenter is told, so a pending inbox request is disposed.
 */
package com.dorlario.mysogo.ui.notification

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.notifications.Data
import com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse
import com.dorlario.mysogo.services.PohKongDBOpenHelper
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.notification.global.GlobalInboxFragment
import com.dorlario.mysogo.ui.notification.privateInbox.PrivateInboxFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.SwipeLockViewPager
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.adapter.InboxTabPagerAdapter
import com.dorlario.mysogo.view.adapter.NotificationAdapter
import com.dorlario.mysogo.view.listener.NotificationListener
import timber.log.Timber

class NotificationActivity : BaseActivityMVP<NotificationPresenter>(), NotificationView, View.OnClickListener, NotificationListener {

    private var notifList: MutableList<Data?> = ArrayList()

    private var mLayoutManager: LinearLayoutManager? = null
    private var notifAdapter: NotificationAdapter? = null
    private var appPreference: AppPreference? = null


    /**
     * Calls the NotificationView default explicitly. That default turns the resource id into text
     * and sends it to showError(String), so both paths end in the network error dialog.
     */
    override fun showError(errorResId: Int) {
        super<NotificationView>.showError(errorResId)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading News")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading News")
        hideProgressDialog()
    }

    override fun instantiatePresenter(): NotificationPresenter {
        return NotificationPresenter(this)
    }

    /**
     * The activity's own teardown runs first, then the presenter drops its subscription so no
     * callback reaches this finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }


    /**
     * The fragments are assigned before the pager adapter is built with this activity.
     */
    override fun afterViews() {
        val context = this
        appPreference = AppPreference.getInstance(context)

        findViewById<ImageView>(R.id.iv_burger).setOnClickListener(this)

        globalFragment = GlobalInboxFragment.newInstance()
        privateFragment = PrivateInboxFragment.newInstance()

        findViewById<TabLayout>(R.id.tab_layout).setTabGravity(TabLayout.GRAVITY_FILL)

        findViewById<SwipeLockViewPager>(R.id.pager).adapter = InboxTabPagerAdapter(this, supportFragmentManager)
        // With paging disabled, only the tab strip changes pages.
        findViewById<SwipeLockViewPager>(R.id.pager).setSwipePagingEnabled(false)
        // setupWithViewPager creates tabs from the adapter, so tabs 0 and 1 exist only after this
        // call. The !! below throws if the adapter has fewer than two pages.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<SwipeLockViewPager>(R.id.pager))
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.text = "General"
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.text = "Private"

        val eventText = "notifications"
        LogSOGOEvents.doEventLog(context, eventText)
    }

    override fun onClick(v: View) {
        // The view is looked up again and compared by equality. Clicks on any other view are
        // ignored.
        if (v == findViewById<ImageView>(R.id.iv_burger)) finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notification
    }

    override fun getNotifications(notificationsResponse: NotificationResponse) {

    }

    override fun onClickNotifications(pos: Int) {

    }

    override fun onClickArchive(pos: Int) {

    }

    override fun onClickUnArchive(pos: Int) {

    }

    /**
     * Set in afterViews. Reading these earlier throws UninitializedPropertyAccessException.
     */
    lateinit var globalFragment: GlobalInboxFragment
    lateinit var privateFragment: PrivateInboxFragment

    lateinit var helper: PohKongDBOpenHelper

}
