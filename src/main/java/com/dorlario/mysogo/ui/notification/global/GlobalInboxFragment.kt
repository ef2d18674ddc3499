/*
 * Lists the customer's global inbox notifications in a vertical list and lets the user filter,
 * open, archive or unarchive them through the presenter. The current filter is held in the archive
 * and read fields, and every refetch reuses it, so an archive or unarchive reply reloads the list
 * under the same filter. Tapping an item first stores its title and message, then asks the
 * presenter to mark it read. Only a success reply opens the detail screen with those stored
 * values. Each successful fetch replaces the list and adapter, and onResume fetches again whenever
 * the fragment returns to the foreground.
 */
package com.dorlario.mysogo.ui.notification.global

import android.content.Intent
import android.view.MenuItem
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
import kotlinx.android.synthetic.main.fragment_global_inbox.*
import timber.log.Timber

class GlobalInboxFragment : BaseFragmentMVP<GlobalInboxPresenter>(), GlobalInboxView,
    NotificationListener, View.OnClickListener {

    companion object {
        fun newInstance() = GlobalInboxFragment()
    }

    /**
     * Set in afterViews by casting the host activity, so the host must be a NotificationActivity,
     * and every method that reads appPreference depends on afterViews having run.
     */
    private lateinit var mainActivity: NotificationActivity
    private lateinit var appPreference: AppPreference
    private var notifAdapter: NotificationAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Filter values sent with each fetch. The all filter sends both as empty, the archived filter
     * sets archive to "1", and the unread and read filters set read to "0" or "1".
     */
    private var archive = ""
    private var read = ""
    /**
     * Hold the last tapped item's title and message until readNotiResponse launches the detail
     * screen with them.
     */
    private var title = ""
    private var description = ""

    private var notifList: ArrayList<Data> =
        ArrayList()

    override fun instantiatePresenter(): GlobalInboxPresenter {
        return GlobalInboxPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_global_inbox
    }

    override fun afterViews() {
        mainActivity = activity as NotificationActivity
        appPreference = AppPreference.getInstance(mainActivity)

        tv_filter_global.setOnClickListener(this)
    }

    override fun archiveNotiResponse(commonResponse: CommonResponse) {
        // The list is refetched with the current filters instead of being edited in place. The
        // stored customer id must exist, or the !! throws.
        val customerId = appPreference.getString("customer_id")!!
        presenter.getNotifications(customerId, read, archive)
    }

    override fun unarchiveNotiResponse(commonResponse: CommonResponse) {
        val customerId = appPreference.getString("customer_id")!!
        presenter.getNotifications(customerId, read, archive)
    }

    override fun readNotiResponse(commonResponse: CommonResponse) {
        // Any reply other than success leaves the user on the list, and no detail screen opens.
        if (commonResponse.status == "success") {
            startActivity(
                Intent(
                    mainActivity,
                    NotifDetailsActivity::class.java
                ).apply { putExtra("title", title); putExtra("description", description) })
        }
    }

    override fun getNotifications(notificationsResponse: NotificationResponse) {
        if (notificationsResponse.status == getString(R.string.api_success)) {
            // A null or empty globalInbox goes to the else branch, which hides the list and shows
            // the empty message.
            if (notificationsResponse.globalInbox != null && notificationsResponse.globalInbox.isNotEmpty()) {
                rv_global_inbox.visibility = View.VISIBLE
                tv_empty_global.visibility = View.GONE

                // The click handlers index into this list by adapter position, so it must hold the
                // same items the adapter shows.
                notifList = ArrayList()
                notifList.addAll(notificationsResponse.globalInbox)

                // Overrides each item's archived flag from the active filter. With archive "1"
                // every item is marked archived, with "0" none is, and with an empty filter the
                // server's values stay.
                val d = notifList.size
                for (i in 0 until d) {
                    if (archive == "0")
                        notifList[i].archived = false
                    else if (archive == "1")
                        notifList[i].archived = true
                }

                // A new adapter and layout manager are attached on every successful fetch.
                // setHasFixedSize tells the RecyclerView that its size does not depend on adapter
                // content, and nested scrolling is turned off.
                notifAdapter = NotificationAdapter(notifList, this)
                mLayoutManager =
                    LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false)
                rv_global_inbox.layoutManager = mLayoutManager
                rv_global_inbox.adapter = notifAdapter
                rv_global_inbox.setHasFixedSize(true)
                rv_global_inbox.isNestedScrollingEnabled = false
            }else{
                rv_global_inbox.visibility = View.GONE
                tv_empty_global.visibility = View.VISIBLE
            }
        } else {
            // A non-success status is handled the same way as an empty inbox, and no error dialog
            // is shown.
            rv_global_inbox.visibility = View.GONE
            tv_empty_global.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the list up front so the earlier content stays visible until the fetch reply
        // chooses between the list and the empty message.
        rv_global_inbox.visibility = View.VISIBLE
        tv_empty_global.visibility = View.GONE
        val customerId = appPreference.getString("customer_id")!!
        presenter.getNotifications(customerId, read, archive)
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

    /**
     * pos must be a valid index into notifList, and the item's title, message and id must be
     * non-null, or the !! throws. Title and description are stored before the request so that
     * readNotiResponse can use them.
     */
    override fun onClickNotifications(pos: Int) {
        title = notifList[pos].title!!
        description = notifList[pos].message!!
        val customerId = appPreference.getString("customer_id")!!
        presenter.readNotification(customerId, notifList[pos].id!!)
    }

    /**
     * The list is not changed here; archiveNotiResponse refetches to show the result.
     */
    override fun onClickArchive(pos: Int) {
        val customerId = appPreference.getString("customer_id")!!
        presenter.archiveNotification(customerId, notifList[pos].id!!)
    }

    override fun onClickUnArchive(pos: Int) {
        val customerId = appPreference.getString("customer_id")!!
        presenter.unarchiveNotification(customerId, notifList[pos].id!!)
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_filter_global -> {
                // Each menu choice resets the other filter field, so at most one of archive or
                // read is non-empty, and then it refetches at once.
                val popup = PopupMenu(mainActivity, v)
                popup.menuInflater.inflate(R.menu.inbox_sort_menu, popup.menu)
                popup.setOnMenuItemClickListener { item: MenuItem ->
                    when (item.itemId) {
                        R.id.menu_all -> {
                            archive = ""
                            read = ""
                            val customerId = appPreference.getString("customer_id")!!
                            presenter.getNotifications(customerId, read, archive)
                        }
                        R.id.menu_archived -> {
                            archive = "1"
                            read = ""
                            val customerId = appPreference.getString("customer_id")!!
                            presenter.getNotifications(customerId, read, archive)
                        }
                        R.id.menu_unread -> {
                            archive = ""
                            read = "0"
                            val customerId = appPreference.getString("customer_id")!!
                            presenter.getNotifications(customerId, read, archive)
                        }
                        R.id.menu_read -> {
                            archive = ""
                            read = "1"
                            val customerId = appPreference.getString("customer_id")!!
                            presenter.getNotifications(customerId, read, archive)
                        }
                    }
                    // Returning true marks the menu click as handled for every item, including ids
                    // not listed above.
                    true
                }
                popup.show()
            }
        }
    }
}
