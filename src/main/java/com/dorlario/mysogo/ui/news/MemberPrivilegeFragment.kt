/*
 * Shows a paged list of member-privilege items in a RecyclerView and handles taps on items, on the
 * back icon and on a filter menu. The presenter from instantiatePresenter fetches pages through
 * getNews. On page 0, getNewsResponse builds the list and its endless-scroll listener; on later
 * pages it appends. Paging state (currentPage, isLastPage, isLoading) is shared by the scroll
 * listener, the filter handlers and the lifecycle callbacks, and each of these resets it to page 0
 * before a new request. In onResume the current mall is resolved from the cached mall list, and a
 * mall icon and picker dialog appear when AppUtil.is_third() returns true.
 */
package com.dorlario.mysogo.ui.news

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.news.NewsItem
import com.dorlario.mysogo.data.remote.model.news.NewsResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.news.detail.NewsDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.adapter.news.NewsAdapter
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog
import com.dorlario.mysogo.view.listener.EndlessParentScrollListener
import com.dorlario.mysogo.view.listener.NewsListener
import io.paperdb.Paper
import timber.log.Timber

/**
 * Serves as the presenter's view, as the listener handed to NewsAdapter, and as the click listener
 * for the burger and filter views.
 */
class MemberPrivilegeFragment : BaseFragmentMVP<NewsPresenter>(), NewsView, NewsListener, View.OnClickListener {

    private var news: ArrayList<NewsItem> = ArrayList()
    /**
     * Category sent with each getNews request; every branch that assigns it uses this same value.
     */
    private var category: String = "member_privilege"
    /**
     * Passed unchanged as the third getNews argument; nothing here assigns it.
     */
    private var latest: String = ""
    /**
     * Zero-based page index; a value of 0 tells getNewsResponse to rebuild the list instead of
     * appending to it.
     */
    private var currentPage = 0
    private var isLoading = false
    /**
     * Set once a successful response carries no items, so the scroll listener stops requesting
     * pages until something resets it.
     */
    var isLastPage = false
    private var newsAdapter: NewsAdapter? = null
    private var mAttachOrNot = false
    private var currentSelected = 0
    private var mLayoutManager: LinearLayoutManager? = null
    private var appPreference: AppPreference? = null
    /**
     * Assigned in afterViews; onClickNews and the Glide calls in onResume need it set first.
     */
    lateinit var homeActivity: MainActivity

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun showError(id: Int) {
        super<NewsView>.showError(id)
    }

    override fun getNewsResponse(newsResponse: NewsResponse) {
        // The response can arrive after the view is gone, so this check guards every requireView
        // call below.
        if(view != null){
            if (newsResponse.status.equals(getString(R.string.api_success))) {
                if (newsResponse.news != null && newsResponse.news!!.size > 0) {
                    // First page: the list and adapter are replaced, so items from an earlier
                    // request do not remain.
                    if (currentPage == 0) {
                        requireView().findViewById<TextView>(R.id.tv_empty_news).visibility = View.GONE
                        news = ArrayList()
                        news.addAll(newsResponse.news!!)
                        newsAdapter = NewsAdapter(news, 4, this)
                        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                        requireView().findViewById<RecyclerView>(R.id.rv_news).layoutManager = mLayoutManager
                        requireView().findViewById<RecyclerView>(R.id.rv_news).adapter = newsAdapter
                        requireView().findViewById<RecyclerView>(R.id.rv_news).setHasFixedSize(true)
                        // Scrolling is handled by the enclosing NestedScrollView sv_news, whose
                        // listener below drives paging.
                        requireView().findViewById<RecyclerView>(R.id.rv_news).isNestedScrollingEnabled = false
                        // A new listener is attached on each page-0 response and is bound to the
                        // layout manager just created.
                        requireView().findViewById<NestedScrollView>(R.id.sv_news).setOnScrollChangeListener(
                                object : EndlessParentScrollListener(mLayoutManager!!) {
                                    override fun onScrollChanged() {
                                    }

                                    // page and totalItemsCount are ignored here; loadMoreItems
                                    // advances currentPage itself.
                                    override fun onLoadMore(page: Int, totalItemsCount: Int) {
                                // logic to get and append data
                                if (!isLastPage) {
                                    loadMoreItems()
                                }
                            }
                        })
                    } else {
                        // Later pages go into the same list the adapter holds, so a full refresh
                        // displays them.
                        news.addAll(newsResponse.news!!)
                        newsAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // An empty or null list ends paging. For example, page 0 returns 10 items and
                    // hides the label, then page 1 returns none: isLastPage becomes true and the
                    // label stays hidden. If page 0 itself is empty, the label was never set to
                    // GONE here, so it is shown with the no-privileges text.
                    isLastPage = true
                    if (requireView().findViewById<TextView>(R.id.tv_empty_news).visibility == View.GONE) {
                        requireView().findViewById<TextView>(R.id.tv_empty_news).visibility

                    } else {
                        requireView().findViewById<TextView>(R.id.tv_empty_news).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_empty_news).text = "No privileges available"
                    }
                }
            } else {
                // A non-success status shows the empty message and leaves the current list and
                // paging state unchanged.
                requireView().findViewById<TextView>(R.id.tv_empty_news).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_empty_news).text = "No privileges available"

            }
        }
    }

    /**
     * Opens the item's link outside the app only when openLink is true and the link is non-empty.
     * Otherwise it opens the in-app detail screen, passing the tapped image view and its bitmap.
     */
    override fun onClickNews(pos: Int, imageView: RoundRectCornerImageView, imageUrl: Bitmap) {
        if (news.get(pos).openLink != null && news.get(pos).openLink != null && news.get(pos).openLink!!) {
            if (news.get(pos).link != null && news.get(pos).link!!.length != 0) {
                val i = Intent(Intent.ACTION_VIEW)
                if (news.get(pos).link!!.startsWith("www")) {
                    i.data = Uri.parse("https://" + news.get(pos).link)
                } else {
                    i.data = Uri.parse(news.get(pos).link)
                }
                homeActivity.startActivity(i)
            } else {
                NewsDetailActivity.startNewsDetailActivity(requireActivity(), news.get(pos).id!!, "Member Privileges", imageView, imageUrl)
            }
        } else {
            NewsDetailActivity.startNewsDetailActivity(requireActivity(), news.get(pos).id!!, "Member Privileges", imageView, imageUrl)
        }
    }

    /**
     * Called by the category sheet with the chosen index. Paging is reset and page 0 requested, so
     * getNewsResponse rebuilds the list. Only positions 0 to 2 change labels, but any position
     * triggers the request.
     */
    override fun onClickNewsCategory(pos: Int) {
        currentPage = 0
        isLastPage = false
        currentSelected = pos
        when (pos) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_filter_news).visibility = View.VISIBLE
                category = "member_privilege"
                requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title).text = "MEMBER PRIVILEGE"
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_filter_news).text = "News"
                category = "member_privilege"
                requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title).text = "MEMBER PRIVILEGE"
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_filter_news).text = "Promotions"
                category = "member_privilege"
                requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title).text = "MEMBER PRIVILEGE"
            }
        }
        getPresenter().getNews(currentPage, category, latest)
    }

    /**
     * when compares the clicked view with the looked-up views, so only the burger and filter views
     * have handlers.
     */
    override fun onClick(p0: View) {
        when (p0) {
            requireView().findViewById<ImageView>(R.id.iv_burger) -> {
                // The burger icon acts as back navigation on this screen.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            requireView().findViewById<TextView>(R.id.tv_filter_news) -> {
                val popup = PopupMenu(activity, p0)
                //inflating menu from xml resource
                popup.menuInflater.inflate(R.menu.news_filter_menu, popup.menu)
                // Each menu choice resets paging and reloads page 0; all three set the same
                // category and title.
                popup.setOnMenuItemClickListener { item: MenuItem ->
                    currentPage = 0
                    isLastPage = false
                    when (item.itemId) {
                        R.id.menu_promotions -> {
                            category = "member_privilege"
                            getPresenter().getNews(currentPage, category, latest)
                            requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title).text = "MEMBER PRIVILEGE"
                        }
                        R.id.menu_events -> {
                            category = "member_privilege"
                            getPresenter().getNews(currentPage, category, latest)
                            requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title).text = "MEMBER PRIVILEGE"
                        }
                        R.id.menu_news -> {
                            category = "member_privilege"
                            getPresenter().getNews(currentPage, category, latest)
                            requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title).text = "MEMBER PRIVILEGE"
                        }
                    }
                    // Returning true marks the menu click as handled.
                    true
                }
                popup.show()
            }
        }

    }

    override fun afterViews() {
        // Fails if the host activity is null or not a MainActivity, because the cast result is
        // forced non-null.
        homeActivity = (activity as MainActivity?)!!
        appPreference = AppPreference.getInstance(homeActivity)
        requireView().findViewById<ImageView>(R.id.iv_burger).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_filter_news).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title).text = "Member Privileges"
    }

    /**
     * Moves to the next page and requests it; the response then reaches the appending branch of
     * getNewsResponse.
     */
    private fun loadMoreItems() {
        isLoading = true
        currentPage += 1
        getPresenter().getNews(currentPage, category, latest)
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

    override fun instantiatePresenter(): NewsPresenter {
        return NewsPresenter(this)
    }

    /**
     * Pausing hides the progress dialog and calls the presenter's onViewDestroyed; onResume then
     * resets paging and requests page 0 again.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }


    override fun onResume() {
        super.onResume()
        // Paging restarts at page 0 on every resume, so the first response rebuilds the list
        // instead of appending to it.
        currentPage = 0
        isLoading = false
        isLastPage = false

        // Mall list read from Paper storage under the key "Mall List"; its name, id and icon
        // fields are used below.
        var mallList = Paper.book().read<ArrayList<MallItem>>("Mall List")
        if (AppUtil.is_third()) {
            requireView().findViewById<ImageView>(R.id.iv_current_down).visibility = View.VISIBLE
            requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current).visibility = View.VISIBLE
            // A current mall of 0 triggers a search of the list: each mall whose lowercased name
            // contains "central" is stored as current, and a page-0 request and icon load follow.
            if (AppUtil.getCurrentMall() == 0) {
                for (i in 0 until mallList.size) {
                    if (mallList.get(i).name!!.lowercase().contains("central")) {
                        AppUtil.setCurrentMall(mallList.get(i).id!!.toInt())
                        getPresenter().getNews(currentPage, category, latest)
                        Glide.with(homeActivity).load(mallList.get(i).icon).into(requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current))
                    }
                }
            } else {
                // Otherwise the request and icon load run only for the mall whose id equals the
                // stored one; if no mall matches, no news is requested.
                var mallID = AppUtil.getCurrentMall()
                for (i in 0 until mallList.size) {
                    if (mallID == mallList.get(i).id!!.toInt()) {
                        getPresenter().getNews(currentPage, category, latest)
                        Glide.with(homeActivity).load(mallList.get(i).icon).into(requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current))
                    }
                }
            }

            // Both the icon and the arrow open the mall picker with a transparent window
            // background; only the arrow's dialog is also set to close on an outside touch.
            requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current).setOnClickListener {

                val dialog = CurrentMallSelectDialog(homeActivity)
                if (dialog.window != null) {
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.show()
                dialog.setCancelable(true)
            }

            requireView().findViewById<ImageView>(R.id.iv_current_down).setOnClickListener {
                val dialog = CurrentMallSelectDialog(homeActivity)
                if (dialog.window != null) {
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.show()
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
            }
        } else {
            // In this branch the mall selector is hidden and this method makes no news request.
            requireView().findViewById<ImageView>(R.id.iv_current_down).visibility = View.GONE
            requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current).visibility = View.GONE

        }
        // The screen event is logged on every resume, whichever branch ran.
        LogSOGOEvents.doEventLog(requireActivity(),"member_privillage")
    }

    /**
     * Resets paging whenever visibility changes. No request is made here, so the next getNews from
     * onResume or a filter loads page 0.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mAttachOrNot = isVisibleToUser
        currentPage = 0
        isLoading = false
        isLastPage = false

    }

    /**
     * Repeats the onPause cleanup when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }
}
