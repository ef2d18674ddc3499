/*
 * Loads RSVP events page by page from the presenter into a RecyclerView that sits inside a scroll
 * view. The parent scroll view drives paging. A response for page 0 replaces the list, builds a
 * new adapter and attaches an endless-scroll listener. Later pages append to the same list until a
 * page comes back empty. Shared state (currentPage, isLastPage, latest and the event list) is
 * reset, and events are fetched again, when the sort changes, when the fragment becomes visible,
 * or when it resumes while marked visible. The presenter is detached on pause and on destroy.
 */
package com.dorlario.mysogo.ui.rsvp

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.event.EventResponse
import com.dorlario.mysogo.data.remote.model.event.EventsItem
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailActivity
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.rsvp.RSVPAdapter
import com.dorlario.mysogo.view.listener.EndlessParentScrollListener
import com.dorlario.mysogo.view.listener.EventListener
import kotlinx.android.synthetic.main.fragment_event.*
import timber.log.Timber

@SuppressLint("ValidFragment")
class EventFragment : BaseFragmentMVP<EventPresenter>(), EventView, EventListener, View.OnClickListener {


    /**
     * Set once a successful response brings zero events; while true, scrolling to the bottom
     * fetches nothing.
     */
    internal var isLastPage = false
    /**
     * Set just before a next-page request and cleared when any response arrives.
     */
    private var isLoading: Boolean = false
    lateinit var homeActivity : MainActivity
    private var event= ArrayList<EventsItem>()
    /**
     * Sent as the last argument of getEvent: "0" for the default order, "1" after "Latest" is
     * picked.
     */
    private var latest = "0"
    private var eventAdapter: RSVPAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Last visibility hint received; onResume fetches again only while this is true.
     */
    private var mAttachOrNot : Boolean = false

    private var currentPage = 0
    /**
     * Sort option last picked, handed to EventSortFragment each time it opens.
     */
    private var currentSelected = 0
    /**
     * The filter label as the layout first shows it, put back when the default sort (status 0) is
     * picked.
     */
    private var defaultFilterText: CharSequence? = null

    /**
     * Delegates to EventView's default implementation of the resource-id overload.
     */
    override fun showError(errorResId: Int) {
        super<EventView>.showError(errorResId)
    }

    override fun getEventResponse(eventResponse : EventResponse) {
        isLoading = false
        // The response can arrive after the view is gone, and the synthetic view lookups below
        // need a live view.
        if(view != null){
            if(eventResponse.status.equals(getString(R.string.api_success))) {
                // A success with a null events list throws here.
                if (eventResponse.events!!.size > 0) {
                    val newEvent = eventResponse.events!!
                    // Page 0 starts a fresh list and adapter. For example, picking a new sort sets
                    // currentPage to 0, so old rows are replaced rather than appended to.
                    if (currentPage == 0) {
                        event = ArrayList()
                        event.addAll(newEvent)
                        eventAdapter = RSVPAdapter(event, this)
                        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        rv_event.layoutManager = mLayoutManager
                        rv_event.adapter = eventAdapter
                        rv_event.setHasFixedSize(true)
                        rv_event.isNestedScrollingEnabled = false
                        // Paging listens on the parent scroll view because the RecyclerView's own
                        // nested scrolling is off. Each page-0 response sets a new listener in
                        // place of the old one.
                        sv_event.setOnScrollChangeListener(object : EndlessParentScrollListener(this.mLayoutManager!!) {

                            // load more items here
                            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                                if (!isLastPage) {
                                    loadMoreItems()
                                }
                            }

                            override fun onScrollChanged(){

                            }
                        })
                    } else {
                        // Later pages go into the same list the adapter holds, so a notify is
                        // enough to show them.
                        event.addAll(newEvent)
                        eventAdapter?.notifyDataSetChanged()
                    }
                } else {


                    // An empty page ends paging. For example, if page 3 returns no events,
                    // isLastPage becomes true and further scrolling requests nothing.
                    isLastPage = true
                }

            } else {
                // A non-success status shows the server's message. A null message throws.
                AppUtil.showAlertDialog(activity!!, getString(R.string.app_name), eventResponse.message!!)
            }
        }

    }

    override fun onClickEvent(pos: Int, imageView: RoundRectCornerImageView, imageUrl: Bitmap) {
        // pos indexes the same list the adapter displays.
        EventDetailActivity.startEventDetailActivity(activity!!, event[pos].id!! ,imageView,imageUrl)
    }

    override fun onClickSort(status: Int) {
        // Callback from the sort sheet. It resets paging to page 0, updates the label and the
        // latest flag, then fetches again.
        hideProgressDialog()
        currentPage = 0
        currentSelected = status
        isLastPage = false
        tv_filter_event.visibility = View.VISIBLE
        if(status == 0){
            tv_filter_event.text = defaultFilterText
            latest = "0"
        }else{
            tv_filter_event.text = "Latest"
            latest = "1"
        }
        getEvents()
    }

    override fun onClick(v: View) {
        when(v) {
            tv_filter_event -> {
                // Passes the current choice and this fragment, which receives onClickSort.
                val sortFragment = EventSortFragment(currentSelected, this)
                sortFragment.show(homeActivity.supportFragmentManager, sortFragment.tag)
            }
        }
    }


    override fun verifyPassword(commonResponse: CommonResponse) {

    }


    override fun afterViews() {
        homeActivity = activity as MainActivity


        tv_filter_event.visibility = View.VISIBLE
        // Captured before any sort change so that status 0 can restore it.
        defaultFilterText = tv_filter_event.text
        tv_filter_event.setOnClickListener(this)
        getEvents()
    }

    /**
     * Customer and merchant ids come from AppPreference, and a missing one throws. The other
     * filters are sent empty, with the current page and the latest flag.
     */
    private fun getEvents() {
        val preference = AppPreference.getInstance(homeActivity)
        presenter.getEvent(preference.getString("customer_id")!!, preference.getString("merchant_id")!!, "", "", "", "", currentPage, "", latest)
    }

    /**
     * The page number goes up before the request, so the response lands in the else branch and is
     * appended.
     */
    internal fun loadMoreItems() {
        isLoading = true
        currentPage += 1
        getEvents()
    }


    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        Timber.i("show Loading Event")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Event")
        hideProgressDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_event
    }

    override fun instantiatePresenter(): EventPresenter {
        return EventPresenter(this)
    }

    /**
     * Detaching on pause means callbacks from requests still running no longer reach this view.
     * onResume fetches again.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()
        if(mAttachOrNot) {
            // Paging restarts at page 0, so the response replaces the list instead of appending.
            currentPage = 0
            isLastPage = false
            isLoading = false
            Timber.v("event onResume")
            getEvents()
        }
    }

    /**
     * The hint can come before the view exists. In that case only the flag is stored, and
     * afterViews does the first fetch.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mAttachOrNot = isVisibleToUser
        if(isVisibleToUser &&  view != null) {
            Timber.v("event SetUserVisible")
            // Rows are cleared at once so stale events are not shown while page 0 reloads.
            event.clear()
            eventAdapter?.notifyDataSetChanged()
            currentPage = 0
            isLastPage = false
            isLoading = false
            getEvents()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open progress dialog and detaches the presenter as the fragment goes away.
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

}
