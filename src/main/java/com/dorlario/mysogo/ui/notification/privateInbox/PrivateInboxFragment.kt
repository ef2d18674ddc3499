/*
 * Shows the private-inbox notifications in a list and lets the user filter, open, archive and
 * unarchive them. Each fetch goes through the presenter with the customer id from preferences plus
 * the current read and archive filter strings, and the presenter replies through the view
 * callbacks below. A fetch runs on every resume, after each archive or unarchive reply, and
 * whenever a filter is picked from the popup menu. Opening an item is two steps: the click stores
 * its title and message and asks the presenter to mark it read, and the details screen starts only
 * from the read reply.
 */
package com.dorlario.mysogo.ui.notification.privateInbox

import android.content.Intent
import android.view.MenuInflater
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.notifications.Data
import com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.notification.NotificationActivity
import com.dorlario.mysogo.ui.notification.details.NotifDetailsActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.NotificationAdapter
import com.dorlario.mysogo.view.listener.NotificationListener
import kotlinx.android.synthetic.main.fragment_private_inbox.*
import timber.log.Timber

class PrivateInboxFragment: BaseFragmentMVP<PrivateInboxPresenter>(),
    PrivateInboxView, NotificationListener, View.OnClickListener {

    companion object {
        fun newInstance(): PrivateInboxFragment {
            return PrivateInboxFragment()
        }
    }

    private var mLayoutManager: LinearLayoutManager? = null
    private var notifAdapter: NotificationAdapter? = null
    /**
     * Filter values sent with every fetch. An empty string applies no filter, while "0" or "1"
     * selects one state. Only the popup menu changes them.
     */
    private var archive = ""
    private var read = ""
    /**
     * Hold the last clicked item's text until readNotiResponse passes it to the details screen.
     */
    private var title = ""
    private var description = ""
    /**
     * Replaced on each non-empty successful fetch. The click callbacks index into it by adapter
     * position, so it must match what the adapter shows.
     */
    private var notifList: ArrayList<Data> = arrayListOf()
    private lateinit var mainActivity: NotificationActivity
    private lateinit var appPreference: AppPreference

    override fun instantiatePresenter(): PrivateInboxPresenter {
        return PrivateInboxPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_private_inbox
    }

    override fun afterViews() {
        // The cast throws if the fragment is hosted by any other activity.
        mainActivity = activity as NotificationActivity
        appPreference = AppPreference.getInstance(mainActivity)

        tv_filter_global.setOnClickListener(this)
    }

    /**
     * Resets the list to visible before each fetch. The reply then decides between the list and
     * the empty state.
     */
    override fun onResume() {
        super.onResume()
        rv_global_inbox.visibility = View.VISIBLE
        tv_empty_global.visibility = View.GONE
        presenter.getNotifications(appPreference.getString("customer_id")!!, read, archive)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        Timber.i("show Loading News")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading News")
        hideProgressDialog()
    }

    override fun getNotifications(notificationsResponse: NotificationResponse) {
        // A non-success status and a null or empty inbox both end in the empty-state view.
        if (notificationsResponse.status == getString(R.string.api_success)) {

            if (!notificationsResponse.privateInbox.isNullOrEmpty()) {
                rv_global_inbox.visibility = View.VISIBLE
                tv_empty_global.visibility = View.GONE

                notifList = ArrayList(notificationsResponse.privateInbox)

                // Reflect the active archive filter on each item
                for (i in 0 until notifList.size) {

                    // With archive "" the flags stay as the server sent them. After the Archived
                    // filter, archive is "1", so every item is flagged archived.
                    if (archive == "0") {
                        notifList[i].archived = false
                    } else if (archive == "1") {
                        notifList[i].archived = true
                    }
                }

                // A new adapter and layout manager are built on every successful fetch rather than
                // updating the existing ones.
                notifAdapter = NotificationAdapter(notifList, this)
                mLayoutManager = LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false)
                rv_global_inbox.layoutManager = mLayoutManager
                rv_global_inbox.adapter = notifAdapter
                rv_global_inbox.setHasFixedSize(true)
                rv_global_inbox.isNestedScrollingEnabled = false

            } else {
                rv_global_inbox.visibility = View.GONE
                tv_empty_global.visibility = View.VISIBLE
            }

        } else {
            rv_global_inbox.visibility = View.GONE
            tv_empty_global.visibility = View.VISIBLE
        }
    }

    override fun readNotiResponse(commonResponse: CommonResponse) {
        // Details open only when the status is "success". Any other reply does nothing, and the
        // stored title and description stay until the next click.
        if (commonResponse.status == "success") {
            val i = Intent(mainActivity, NotifDetailsActivity::class.java)
            i.putExtra("title", title)
            i.putExtra("description", description)
            startActivity(i)
        }
    }

    override fun archiveNotiResponse(commonResponse: CommonResponse) {
        // Refetches with the current filters so the list shows the change. The reply body is not
        // inspected.
        presenter.getNotifications(appPreference.getString("customer_id")!!, read, archive)
    }

    override fun unarchiveNotiResponse(commonResponse: CommonResponse) {
        presenter.getNotifications(appPreference.getString("customer_id")!!, read, archive)
    }

    override fun onClickNotifications(pos: Int) {
        // The !! assertions throw if the item's title, message or id is null.
        title = notifList[pos].title!!
        description = notifList[pos].message!!
        presenter.readNotification(appPreference.getString("customer_id")!!, notifList[pos].id!!)
    }

    override fun onClickArchive(pos: Int) {
        presenter.archiveNotification(appPreference.getString("customer_id")!!, notifList[pos].id!!)
    }

    override fun onClickUnArchive(pos: Int) {
        presenter.unarchiveNotification(appPreference.getString("customer_id")!!, notifList[pos].id!!)
    }

    override fun onClick(v: View?) {
        // Only the filter label opens the menu.
        if (v == tv_filter_global) {
            val popup = PopupMenu(mainActivity, v)
            val inflater: MenuInflater = popup.menuInflater
            inflater.inflate(R.menu.inbox_sort_menu, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Each option sets both strings before refetching. For example, Unread sends
                    // read "0" and archive "", and Archived sends read "" and archive "1".
                    R.id.menu_all -> {
                        archive = ""
                        read = ""
                        presenter.getNotifications(appPreference.getString("customer_id")!!, read, archive)
                    }
                    R.id.menu_read -> {
                        archive = ""
                        read = "1"
                        presenter.getNotifications(appPreference.getString("customer_id")!!, read, archive)
                    }
                    R.id.menu_unread -> {
                        archive = ""
                        read = "0"
                        presenter.getNotifications(appPreference.getString("customer_id")!!, read, archive)
                    }
                    R.id.menu_archived -> {
                        archive = "1"
                        read = ""
                        presenter.getNotifications(appPreference.getString("customer_id")!!, read, archive)
                    }
                }
                // Returning true marks the menu click as handled for any item, including ids not
                // matched above.
                true
            }
            popup.show()
        }
    }
}
