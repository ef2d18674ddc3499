/*
 * Shows a paged list of news items that a presenter fetches for a selected category, and
 * optionally a header for choosing the current mall. Every request goes through
 * presenter.getNews(currentPage, category, latest). afterViews, onResume, setUserVisibleHint, the
 * category tab and the filter menu all reset paging to page 0 before they ask. The presenter
 * answers through getNewsResponse. Page 0 builds a new list, adapter and scroll listener, and
 * later pages append to that list. The scroll listener calls loadMoreItems until isLastPage is
 * set. onClickNews uses adapter positions as indexes into the same news list, so the list and the
 * adapter must always be replaced together.
 */
package com.dorlario.mysogo.ui.news

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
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
import com.dorlario.mysogo.view.adapter.news.NewsPageAdapter
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog
import com.dorlario.mysogo.view.listener.EndlessParentScrollListener
import com.dorlario.mysogo.view.listener.NewsListener

import io.paperdb.Paper

import timber.log.Timber

/**
 * Acts as the presenter's NewsView, the adapter's NewsListener, and the click listener for the
 * burger icon and the filter label.
 */
class NewsFragment : BaseFragmentMVP<NewsPresenter>(), NewsView, NewsListener,
    View.OnClickListener {

    /**
     * Stays null until the first non-empty page 0 response arrives, and is rebuilt on every later
     * page 0 response.
     */
    private var newsAdapter: NewsPageAdapter? = null
    lateinit var homeActivity: MainActivity
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Zero-based page index sent with each request. A response while it is 0 replaces the list,
     * and any higher value appends to it.
     */
    private var currentPage = 0
    /**
     * Set when a response brings no items, and cleared only by the reset paths. While it is set,
     * the scroll listener requests nothing more.
     */
    private var isLastPage = false
    private var isLoading = false
    private var currentSelected = 0
    private lateinit var appPreference: AppPreference
    /**
     * The same instance is handed to the adapter on page 0, so appends and clears here are what
     * the adapter shows.
     */
    private var news: ArrayList<NewsItem> = ArrayList()
    private var mAttachOrNot = false
    /**
     * Category sent with each request: "all", "promotion" or "event".
     */
    private var category = "all"
    /**
     * Passed unchanged with every request.
     */
    private var latest = "1"

    /**
     * The interface qualifier selects NewsView's default implementation rather than the other
     * showError overload.
     */
    override fun showError(errorCode: Int) {
        super<NewsView>.showError(errorCode)
    }

    /**
     * Does nothing when the fragment has no view, because every branch below looks up views
     * through requireView, which would throw.
     */
    override fun getNewsResponse(newsResponse: NewsResponse) {
        if (view != null) {
            // Any status other than the success string is shown as the text of an alert.
            if (newsResponse.status.equals(getString(R.string.api_success))) {
                if (newsResponse.news != null && newsResponse.news.size > 0) {
                    // Page 0 follows a reset, such as a category switch, so earlier items must not
                    // remain.
                    if (currentPage == 0) {
                        requireView().findViewById<TextView>(R.id.tv_empty_news)!!.visibility =
                            View.GONE
                        // A new list and adapter together keep positions in onClickNews lined up
                        // with what is displayed.
                        news = ArrayList()
                        news.addAll(newsResponse.news)
                        newsAdapter = NewsPageAdapter(news, this)
                        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                        requireView().findViewById<RecyclerView>(R.id.rv_news)!!.layoutManager =
                            mLayoutManager

                        requireView().findViewById<RecyclerView>(R.id.rv_news)!!.adapter =
                            newsAdapter
                        requireView().findViewById<RecyclerView>(R.id.rv_news)!!.setHasFixedSize(true)
                        // With nested scrolling off, the outer NestedScrollView does the
                        // scrolling, so paging hangs off that view's scroll listener rather than
                        // the RecyclerView's.
                        requireView().findViewById<RecyclerView>(R.id.rv_news)!!.isNestedScrollingEnabled = false
                        requireView().findViewById<NestedScrollView>(R.id.sv_news)!!.setOnScrollChangeListener(
                            object : EndlessParentScrollListener(mLayoutManager!!) {
                                override fun onLoadMore(
                                    page: Int,
                                    totalItemsCount: Int
                                ) {
                                    // The page argument is ignored, and loadMoreItems advances
                                    // currentPage itself.
                                    if (!isLastPage) {
                                        loadMoreItems()
                                    }
                                }

                                override fun onScrollChanged() {
                                }
                            })
                    } else {
                        // Appends to the list the adapter already holds, then redraws the whole
                        // list.
                        news.addAll(newsResponse.news)
                        newsAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // A null or empty page ends paging. An empty later page leaves the loaded list
                    // on screen, while an empty first page clears the list and shows the empty text.
                    isLastPage = true
                    if (currentPage > 0) {
                        requireView().findViewById<TextView>(R.id.tv_empty_news)!!.getVisibility()
                    } else {
                        news.clear()
                        newsAdapter?.notifyDataSetChanged()
                        requireView().findViewById<TextView>(R.id.tv_empty_news)!!.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_empty_news)!!.text =
                            "No news available"
                    }
                }
            } else {
                // The server's status text becomes the dialog message.
                AppUtil.showAlertDialog(
                    requireActivity(), getString(R.string.app_name), newsResponse.status!!
                )
            }
        }
    }

    /**
     * Opens the item's link through ACTION_VIEW only when openLink is true and the link is
     * non-empty. Every other case opens the detail screen with the item's id, view and bitmap. For
     * example, openLink = true with link = "" still goes to the detail screen.
     */
    override fun onClickNews(pos: Int, imageView: RoundRectCornerImageView, imageUrl: Bitmap) {

        if (news[pos].openLink != null) {
            if (news[pos].openLink!!) {
                if (news[pos].link != null && news[pos].link!!.isNotEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(news[pos].link)
                    homeActivity.startActivity(intent)
                    // Returning here stops the detail screen from also opening after the link.
                    return
                }
            }
            NewsDetailActivity.startNewsDetailActivity(
                requireActivity(),
                news[pos].id!!,
                "News",
                imageView,
                imageUrl
            )
        } else {
            NewsDetailActivity.startNewsDetailActivity(
                requireActivity(),
                news[pos].id!!,
                "News",
                imageView,
                imageUrl
            )
        }
    }

    /**
     * Position 0 selects "all", 1 selects "promotion" and 2 selects "event". Any other position
     * keeps the previous category but still refetches page 0. Resetting paging first makes the
     * response replace the list.
     */
    override fun onClickNewsCategory(pos: Int) {
        currentPage = 0
        isLastPage = false
        currentSelected = pos
        when (pos) {
            0 -> {
                // For "all", the filter label is made visible rather than relabelled, so it keeps
                // whatever text it had before.
                requireView().findViewById<TextView>(R.id.tv_filter_news)!!.visibility = View.VISIBLE
                category = "all"
                requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title)!!.text = "What's Up"
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_filter_news)!!.text = "Events"
                category = "event";
                requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title)!!.text = "EVENTS"
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_filter_news)!!.text = "Promotions"
                category = "promotion";
                requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title)!!.text = "PROMOTIONS"
            }
        }

        // Page 0 of the chosen category.
        presenter.getNews(currentPage, category, latest)
    }

    /**
     * Compares the clicked view with the two views that afterViews registers.
     */
    override fun onClick(p0: View?) {
        if (p0 == requireView().findViewById<ImageView>(R.id.iv_burger)) {
            homeActivity.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
        } else if (p0 == requireView().findViewById<TextView>(R.id.tv_filter_news)) {
            // The popup is anchored to the filter label itself.
            val popupMenu = PopupMenu(requireActivity(), p0)
            popupMenu.menuInflater.inflate(R.menu.news_filter_menu, popupMenu.menu)
            // Resets paging the same way the category tab does, but leaves the filter label text
            // and currentSelected unchanged.
            popupMenu.setOnMenuItemClickListener { item ->
                currentPage = 0
                isLastPage = false
                when (item.itemId) {
                    R.id.menu_news -> {
                        category = "all";
                        presenter.getNews(currentPage, category, latest)
                        requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title)!!.text =
                            "What's Up"
                    }
                    R.id.menu_promotions -> {
                        category = "promotion";
                        presenter.getNews(currentPage, category, latest)
                        requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title)!!.text = "PROMOTIONS"
                    }
                    R.id.menu_events -> {
                        category = "event";
                        presenter.getNews(currentPage, category, latest)
                        requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title)!!.text = "EVENTS"
                    }
                }
                // Returning true marks the menu click as handled.
                true
            }
            popupMenu.show()
        }
    }

    /**
     * The cast needs the host to be MainActivity, or it throws. The nav header is updated only
     * when both stored values are non-empty.
     */
    override fun afterViews() {
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(homeActivity)
        var name = appPreference.getString("user_name")
        val point = appPreference.getString("point")
        if (!name.isNullOrEmpty() && !point.isNullOrEmpty()) {
            homeActivity.setNavHeader(name, point)
        }
        requireView().findViewById<TextView>(R.id.tv_event_and_promotion_title)!!.text =
            "What's New"
        // The first request uses the initial state: page 0 and category "all".
        presenter.getNews(currentPage, category, latest)
        requireView().findViewById<ImageView>(R.id.iv_burger)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_filter_news)!!.setOnClickListener(this)
    }

    /**
     * Increments before requesting. For example, after page 0 has loaded, the first call asks for
     * page 1.
     */
    private fun loadMoreItems() {
        isLoading = true
        currentPage += 1

        presenter.getNews(currentPage, category, latest)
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

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun instantiatePresenter(): NewsPresenter {
        return NewsPresenter(this)
    }

    /**
     * Hides the dialog and detaches the view from the presenter. onResume requests the first page
     * again.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    /**
     * Resets paging so that whichever request runs below fetches page 0 and replaces the list.
     */
    override fun onResume() {
        super.onResume()
        currentPage = 0
        isLoading = false
        isLastPage = false
        // The mall list is read from Paper storage under "Mall List". The loops below index into
        // it, so they expect it to be present.
        val mall = Paper.book().read<ArrayList<MallItem>>("Mall List")
        // In this branch the request depends on the current mall. Otherwise the first page is
        // requested again directly.
        if (AppUtil.is_third()) {
            requireView().findViewById<ImageView>(R.id.iv_current_down)!!.visibility = View.VISIBLE
            requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current)!!.visibility =
                View.VISIBLE
            // A current mall of 0 means none is chosen. Each mall whose lowercased name contains
            // "central" becomes current, triggers a request and loads its logo. With several
            // matches, the last one stays current.
            if (AppUtil.getCurrentMall() == 0) {
                for (i in mall.indices) {
                    if (mall[i].name!!.lowercase().contains("central")) {
                        AppUtil.setCurrentMall(mall[i].id!!.toInt())
                        presenter.getNews(currentPage, category, latest)
                        Glide.with(homeActivity).load(mall[i].textLogo)
                            .into(requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current)!!)
                    }
                }
            } else {
                // Only a mall whose id equals the stored one triggers a request. If none matches,
                // this path sends nothing.
                val currentMall = AppUtil.getCurrentMall()
                for (i in mall.indices) {
                    if (currentMall == mall[i].id!!.toInt()) {
                        presenter.getNews(currentPage, category, latest)
                        Glide.with(homeActivity).load(mall[i].textLogo)
                            .into(requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current)!!)
                    }
                }
            }
            // Both the logo and the arrow open the mall selection dialog with a transparent window
            // background. Only the arrow's dialog also closes on an outside touch.
            requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current)!!
                .setOnClickListener {
                    val mallDialog = CurrentMallSelectDialog(homeActivity)
                    if (mallDialog.window != null) {
                        mallDialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                    }
                    mallDialog.show()
                    mallDialog.setCancelable(true)
                }
            requireView().findViewById<ImageView>(R.id.iv_current_down)!!.setOnClickListener {
                val mallDialog = CurrentMallSelectDialog(homeActivity)
                if (mallDialog.window != null) {
                    mallDialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                }
                mallDialog.show()
                mallDialog.setCancelable(true)
                mallDialog.setCanceledOnTouchOutside(true)
            }
        } else {
            presenter.getNews(currentPage, category, latest)
            requireView().findViewById<ImageView>(R.id.iv_current_down)!!.visibility = View.GONE
            requireView().findViewById<RoundRectCornerImageView>(R.id.iv_mall_current)!!.visibility =
                View.GONE
        }
    }

    /**
     * Any visibility change resets paging. A request is sent only when the fragment becomes
     * visible and its view exists, because the response handler needs the view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mAttachOrNot = isVisibleToUser
        currentPage = 0
        isLoading = false
        isLastPage = false
        if (isVisibleToUser && view != null) {
            presenter.getNews(currentPage, category, latest)
        }
    }

    /**
     * Repeats the onPause cleanup for the case where the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }
}
