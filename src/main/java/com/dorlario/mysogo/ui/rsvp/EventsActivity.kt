/*
 * Shows a paged list of events for the current customer and merchant, with an optional mall
 * selector, and passes row taps to a browser or an event detail screen. `afterViews` wires the
 * views and, in the `is_third` branch, settles the current mall. `onResume`, `onRefresh` and
 * `loadMoreItems` ask `EventPresenter` for a page, and the presenter answers through
 * `getEventResponse`. That callback rebuilds the list on page 0 and appends to it on later pages.
 * `currentPage`, `isLastPage`, `news` and `newsAdapter` are shared between these steps, and
 * `currentPage` must still match the page that was requested when its response arrives.
 */
package com.dorlario.mysogo.ui.rsvp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.event.EventResponse
import com.dorlario.mysogo.data.remote.model.event.EventsItem
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils
import com.dorlario.mysogo.util.offline_caching.SaveJsonResponses
import com.dorlario.mysogo.view.adapter.rsvp.EventPageAdapter
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog
import com.dorlario.mysogo.view.listener.EndlessParentScrollListener
import com.dorlario.mysogo.view.listener.EventListener

import io.paperdb.Paper

import kotlinx.android.synthetic.main.activity_events.*

import timber.log.Timber

/**
 * Implements `EventView` so the presenter can push results, errors and loading state back, and
 * `EventListener` so adapter rows report taps to `onClickEvent`.
 */
@Suppress("DEPRECATION")
class EventsActivity :
    BaseFragmentMVP<EventPresenter>(),
    EventView,
    EventListener,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in `afterViews` by casting the host activity, which throws `ClassCastException` if the
     * host is not a `MainActivity`.
     */
    lateinit var homeActivity: MainActivity

    private lateinit var newsAdapter: EventPageAdapter

    /**
     * Set to true once a successful response carries no events, which stops the scroll listener
     * from requesting more pages until `onResume` resets it.
     */
    private var isLoading = false
    private var isLastPage = false

    private lateinit var appPreference: AppPreference

    /**
     * Zero-based page index sent with every request; page 0 rebuilds the list and is the only page
     * that gets cached.
     */
    private var currentPage = 0

    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Backs the adapter, and the positions handed to `onClickEvent` index into this list.
     */
    private var news: ArrayList<EventsItem> = ArrayList()
    private var category: String? = "event"
    /**
     * Passed unchanged as the last argument of every `getEvent` call.
     */
    private var latest = "0"

    override fun getLayoutId(): Int {
        return R.layout.activity_events
    }

    override fun afterViews() {
        sr_events.setOnRefreshListener(this)

        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(homeActivity)

        category = "event"
        iv_burger.setOnClickListener(this)
        tv_filter_news.setOnClickListener(this)
        tv_filter_news.visibility = View.GONE

        // Expects a mall list saved earlier under this key; the `!!` on each item's name and id
        // throws if the server left them null.
        val mallList: ArrayList<MallItem> = Paper.book().read("Mall List")
        if (AppUtil.is_third()) {
            iv_current_down.visibility = View.VISIBLE
            iv_mall_current.visibility = View.VISIBLE
            // Zero means no mall is chosen; storing the matched id means the next `afterViews`
            // takes the else branch instead.
            if (AppUtil.getCurrentMall() == 0) {
                // No mall chosen yet: fall back to the one whose name contains "central"
                for (i in mallList.indices) {
                    if (mallList[i].name!!.lowercase().contains("central")) {
                        AppUtil.setCurrentMall(mallList[i].id!!.toInt())
                        // Both ids are read from preferences with `!!`, so a missing key throws
                        // before any request is made.
                        val customer_id = appPreference.getString("customer_id")!!
                        val merchant_id = appPreference.getString("merchant_id")!!
                        // Requests the page held in `currentPage`, which is 0 on a fresh instance,
                        // and loads the matching mall's icon into the header.
                        presenter.getEvent(
                            customer_id,
                            merchant_id,
                            "",
                            "",
                            "",
                            "",
                            currentPage,
                            "",
                            latest
                        )
                        Glide.with(this).load(mallList[i].inverseIcon).into(iv_mall_current)
                    }
                }
            } else {
                val currentMall = AppUtil.getCurrentMall()
                for (i in mallList.indices) {
                    // Mall ids arrive as strings and are compared as ints, so a non-numeric id
                    // throws `NumberFormatException`.
                    if (currentMall == mallList[i].id!!.toInt()) {
                        val customer_id = appPreference.getString("customer_id")!!
                        val merchant_id = appPreference.getString("merchant_id")!!
                        presenter.getEvent(
                            customer_id,
                            merchant_id,
                            "",
                            "",
                            "",
                            "",
                            currentPage,
                            "",
                            latest
                        )
                        Glide.with(this).load(mallList[i].inverseIcon).into(iv_mall_current)
                    }
                }
            }

            // Tapping either the mall icon or the arrow opens the mall picker over a transparent
            // window background; only the arrow's dialog also closes on an outside touch.
            iv_mall_current.setOnClickListener {
                val currentMallSelectDialog = CurrentMallSelectDialog(homeActivity)
                if (currentMallSelectDialog.window != null) currentMallSelectDialog.window!!.setBackgroundDrawable(
                    ColorDrawable(
                        0
                    )
                )
                currentMallSelectDialog.show()
                currentMallSelectDialog.setCancelable(true)
            }

            iv_current_down.setOnClickListener {
                val currentMallSelectDialog = CurrentMallSelectDialog(homeActivity)
                if (currentMallSelectDialog.window != null) currentMallSelectDialog.window!!.setBackgroundDrawable(
                    ColorDrawable(
                        0
                    )
                )
                currentMallSelectDialog.show()
                currentMallSelectDialog.setCancelable(true)
                currentMallSelectDialog.setCanceledOnTouchOutside(true)
            }


        } else {
            // Without the mall selector, no request is made here and the list is loaded by
            // `onResume`.
            iv_current_down.visibility = View.GONE
            iv_mall_current.visibility = View.GONE
        }
    }

    /**
     * Only the burger icon is handled, and it restarts `MainActivity` and closes the current one;
     * the filter view is registered but hidden.
     */
    override fun onClick(view: View?) {
        when (view) {
            iv_burger -> {
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                activity?.finish()
            }
        }
    }

    override fun instantiatePresenter(): EventPresenter {
        return EventPresenter(this)
    }

    override fun verifyPassword(commonResponse: CommonResponse) {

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
     * Detaches the presenter and turns off online fetching; `onRefresh` turns it back on.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
        OfflineCacheUtils.setCanFetchOnlineData(false)
    }

    override fun onResume() {
        super.onResume()
        // Resets paging so each return to this screen reloads from the first page.
        currentPage = 0
        isLoading = false
        isLastPage = false
        val customer_id = appPreference.getString("customer_id")!!
        val merchant_id = appPreference.getString("merchant_id")!!
        presenter.getEvent(customer_id, merchant_id, "", "", "", "", currentPage, "", latest)
        LogSOGOEvents.doEventLog(requireActivity(), "events")
    }

    /**
     * Only non-empty first pages are cached, so an empty or later page never overwrites saved events.
     */
    override fun getEventResponse(eventResponse: EventResponse) {
        if (currentPage == 0 && !eventResponse.events.isNullOrEmpty()) {
            SaveJsonResponses.saveEventsApi(eventResponse)
        }
        // Stops the pull-to-refresh spinner started by `onRefresh`.
        if (sr_events.isRefreshing) sr_events.isRefreshing = false

        // Drops the current items before a first page when offline data exists; a successful
        // non-empty page 0 replaces the list anyway.
        if (currentPage == 0 && OfflineCacheUtils.isEventsOfflineDataAvailable()) news.clear()
        if (eventResponse.status.equals(getString(R.string.api_success))) {
            if (!eventResponse.events.isNullOrEmpty()) {
                val events = eventResponse.events!!
                // A first page builds a new list, adapter and layout manager and reattaches the
                // scroll listener.
                if (currentPage == 0) {
                    tv_empty_news.visibility = View.GONE
                    news = ArrayList()
                    news.addAll(events)
                    newsAdapter = EventPageAdapter(news, this)
                    mLayoutManager = LinearLayoutManager(
                        homeActivity,
                        LinearLayoutManager.VERTICAL, false
                    )
                    rv_news.layoutManager = mLayoutManager
                    rv_news.adapter = newsAdapter
                    rv_news.setHasFixedSize(true)
                    // Nested scrolling is off so the outer `NestedScrollView` does the scrolling,
                    // which is why paging listens to the parent rather than the `RecyclerView`.
                    rv_news.isNestedScrollingEnabled = false
                    val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.sv_news)
                    // Load the next page when the parent scroll view reaches the end of the list
                    nestedScrollView.setOnScrollChangeListener(object :
                        EndlessParentScrollListener(mLayoutManager) {
                        override fun onLoadMore(page: Int, totalItemsCount: Int) {
                            // Uses `isLastPage` as its guard; if page 3 comes back empty, further
                            // scrolling makes no more requests.
                            if (!isLastPage) loadMoreItems()
                        }

                        override fun onScrollChanged() {
                        }
                    })


                } else {
                    // Later pages are appended; after 10 items on page 0, a page 1 with 10 items
                    // fills positions 10 to 19.
                    news.addAll(events)
                    newsAdapter.notifyDataSetChanged()
                }
            } else {
                // An empty success marks the end of the data.
                isLastPage = true
                // The empty message is shown only when the view is not already GONE. After page 0
                // showed events and hid it, an empty later page leaves the list visible without
                // the message.
                if (tv_empty_news.visibility == View.GONE) tv_empty_news.visibility else {
                    tv_empty_news.visibility = View.VISIBLE
                    tv_empty_news.text = "No events available"
                }
            }
        } else {
            // A non-success status shows the message whatever items are already listed.
            tv_empty_news.visibility = View.VISIBLE
            tv_empty_news.text = "No events available"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    /**
     * The page number is incremented before the request, so `getEventResponse` sees the new page
     * and appends rather than rebuilding.
     */
    fun loadMoreItems() {
        isLoading = true
        currentPage += 1
        val customer_id = appPreference.getString("customer_id")!!
        val merchant_id = appPreference.getString("merchant_id")!!
        presenter.getEvent(customer_id, merchant_id, "", "", "", "", currentPage, "", latest)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun onClickEvent(pos: Int, imageView: RoundRectCornerImageView, imageUrl: Bitmap) {
        // If `openLink` is null or false, the detail screen opens. If it is true and a link is
        // present, the link opens in a viewer; otherwise the detail screen opens.
        if (news[pos].openLink != null) {
            if (news[pos].openLink == true) {
                if (!news[pos].link.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (news[pos].link!!.startsWith("www")) {
                        intent.data = Uri.parse("https://" + news[pos].link)
                    } else {
                        intent.data = Uri.parse(news[pos].link)
                    }
                    homeActivity.startActivity(intent)
                } else {
                    // The `!!` on the event id throws if that event has no id.
                    EventDetailActivity.startEventDetailActivity(
                        requireActivity(),
                        news[pos].id!!,
                        imageView,
                        imageUrl
                    )
                }
            } else {
                EventDetailActivity.startEventDetailActivity(
                    requireActivity(),
                    news[pos].id!!,
                    imageView,
                    imageUrl
                )
            }
        } else {
            EventDetailActivity.startEventDetailActivity(
                requireActivity(),
                news[pos].id!!,
                imageView,
                imageUrl
            )
        }
    }

    /**
     * Sort taps from the adapter are ignored on this screen.
     */
    override fun onClickSort(category: Int) {
    }

    override fun onRefresh() {
        // Re-enables online fetching, then reuses `onResume` to reset paging and request page 0.
        OfflineCacheUtils.setCanFetchOnlineData(true)
        onResume()
    }


}
