/*
 * Shows a paged, filterable list of news items, promotions by default, that NewsPresenter fetches
 * and returns through getNewsResponse. Each onResume, pull-to-refresh or category change resets
 * currentPage and isLastPage and requests page 0. That response rebuilds the adapter and attaches
 * an endless scroll listener, which calls loadMoreItems to request the next pages; those are
 * appended. When AppUtil.is_third is set, onResume first settles on a current mall from the cached
 * mall list and shows a selector that opens CurrentMallSelectDialog. onPause detaches the
 * presenter and blocks online fetching until the next refresh.
 */
package com.dorlario.mysogo.ui.news

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils
import com.dorlario.mysogo.util.offline_caching.SaveJsonResponses
import com.dorlario.mysogo.view.adapter.news.NewsAdapter
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog
import com.dorlario.mysogo.view.listener.EndlessParentScrollListener
import com.dorlario.mysogo.view.listener.NewsListener

import io.paperdb.Paper

import kotlinx.android.synthetic.main.fragment_news.*
import kotlinx.android.synthetic.main.fragment_news.view.*

import timber.log.Timber

class PromotionsFragment : BaseFragmentMVP<NewsPresenter>() ,
    NewsView , NewsListener ,
    View.OnClickListener , SwipeRefreshLayout.OnRefreshListener{

    private lateinit var appPreference : AppPreference

    /**
     * Zero-based page index; a response that arrives while this is 0 rebuilds the list, and any
     * higher value appends to it.
     */
    private var currentPage = 0

    private var currentSelected = 0

    private var isLoading = false

    /**
     * Set when a successful response has no items, so the scroll listener stops paging; every
     * reset path clears it again.
     */
    internal var isLastPage = false

    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * Backing list for the adapter; page 0 replaces it with a new instance and builds a new
     * adapter around it.
     */
    private var news: ArrayList<NewsItem> = ArrayList()

    private var newsAdapter: NewsAdapter? = null

    /**
     * Category sent with each request; the code uses "all", "event" and "promotion".
     */
    private var category = "promotion"

    private var latest = ""

    private var mAttachOrNot = false

    lateinit var homeActivity: MainActivity

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    /**
     * The cast needs the host activity to be MainActivity; any other host throws
     * ClassCastException here.
     */
    override fun afterViews() {
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(homeActivity)
        iv_burger.setOnClickListener(this)
        tv_filter_news.setOnClickListener(this)
        sr_promotion.setOnRefreshListener(this)
    }

    /**
     * Any change in visibility resets paging, so the next load starts again from page 0.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mAttachOrNot = isVisibleToUser

        currentPage = 0
        isLoading = false
        isLastPage = false
    }

    /**
     * Increments before requesting: after page 0 has loaded, the first call asks for page 1 and
     * the next for page 2.
     */
    internal fun loadMoreItems() {
        isLoading = true
        currentPage++
        presenter.getNews(currentPage, category , latest)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(),error)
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
     * The burger icon starts a new MainActivity and finishes the current activity; the filter text
     * opens the category popup.
     */
    override fun onClick(v: View?) {
        if (v == iv_burger) {
            startActivity(Intent(requireActivity(),MainActivity::class.java))
            activity?.finish()
        } else if (v == tv_filter_news) {
            val popup = PopupMenu(activity, v)
            popup.menuInflater.inflate(R.menu.news_filter_menu, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                currentPage = 0
                isLastPage = false
                when (item.itemId) {
                    R.id.menu_news -> {
                        category = "all"
                        presenter.getNews(currentPage, category , latest)
                        tv_event_and_promotion_title.text = "What's Up"
                    }
                    R.id.menu_events -> {
                        category = "event"
                        presenter.getNews(currentPage, category , latest)
                        tv_event_and_promotion_title.text = "EVENTS"
                    }
                    R.id.menu_promotions -> {
                        category = "promotion"
                        presenter.getNews(currentPage, category , latest)
                        tv_event_and_promotion_title.text = "PROMOTIONS"
                    }

                }
                true
            }
            popup.show()
        }
    }

    /**
     * Detaching the presenter here keeps results from reaching a paused view; online fetching
     * stays off until onRefresh turns it back on.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
        OfflineCacheUtils.setCanFetchOnlineData(false)
    }

    /**
     * Every resume resets paging and requests page 0 again, so returning to the screen reloads the
     * list from the start.
     */
    override fun onResume() {
        super.onResume()
        currentPage = 0
        isLoading = false
        isLastPage = false

        // Mall list cached with Paper under "Mall List"; the loops below use it without a null
        // check, so it must be stored before the third branch runs.
        val mallLogo = Paper.book().read<ArrayList<MallItem>>("Mall List")

            if(AppUtil.is_third){
                iv_current_down.visibility = View.VISIBLE
                iv_mall_current.visibility = View.VISIBLE

                // With no mall chosen (0), the first mall whose lowercased name contains "central"
                // becomes current; for example, a mall with id "12" sets currentMall to 12. The
                // news request is made only if such a mall exists.
                if(AppUtil.currentMall==0){
                    for (i in mallLogo.indices){
                        if(mallLogo[i].name!!.lowercase().contains("central")){
                            AppUtil.currentMall = mallLogo[i].id!!.toInt()
                            presenter.getNews(currentPage, category , latest)
                            Glide.with(homeActivity).load(mallLogo[i].inverseIcon).into(iv_mall_current)
                            break
                        }
                    }
                }else{
                    // No break here: one request and one logo load happen for each entry whose id
                    // matches currentMall.
                    val currentMall = AppUtil.currentMall
                    for (i in mallLogo.indices){
                        if(currentMall==mallLogo[i].id!!.toInt()){
                            presenter.getNews(currentPage, category , latest)
                            Glide.with(homeActivity).load(mallLogo[i].inverseIcon).into(iv_mall_current)
                        }
                    }

                }

                // Both selector icons open the same dialog; only the arrow also lets a touch
                // outside close it.
                iv_mall_current.setOnClickListener {
                    val currentMallSelectDialog = CurrentMallSelectDialog(homeActivity)
                    if (currentMallSelectDialog.window != null) {
                        currentMallSelectDialog.window!!
                            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    currentMallSelectDialog.show()
                    currentMallSelectDialog.setCancelable(true)
                }

                iv_current_down.setOnClickListener {
                    val currentMallSelectDialog = CurrentMallSelectDialog(homeActivity)
                    if (currentMallSelectDialog.window != null) {
                        currentMallSelectDialog.window!!
                            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    currentMallSelectDialog.show()
                    currentMallSelectDialog.setCancelable(true)
                    currentMallSelectDialog.setCanceledOnTouchOutside(true)
                }

            }else{
                // Without the mall selector, the icons are hidden and the request goes out right
                // away.
                iv_current_down.visibility = View.GONE
                iv_mall_current.visibility = View.GONE
                presenter.getNews(currentPage, category , latest)
            }



        LogSOGOEvents.doEventLog(requireActivity(),"promotions")
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    /**
     * Returns early when no items are loaded; otherwise pos must be a valid index into news.
     */
    override fun onClickNews(pos: Int , imageView : RoundRectCornerImageView , imageUrl : Bitmap) {
        if(news.isEmpty())
            return

        if (news[pos].openLink == true && !news[pos].link.isNullOrEmpty() ) {
            /*OPEN LINK*/
            val intent = Intent(Intent.ACTION_VIEW)
            if (news[pos].link!!.contains("http://") || news[pos].link!!.contains("https://")) {
                intent.data = Uri.parse(news[pos].link)
            } else {
                intent.data = Uri.parse("https://" + news[pos].link)
            }
            homeActivity.startActivity(intent)
        } else {/*OPEN NEWS DETAILS*/
            NewsDetailActivity.startNewsDetailActivity(requireActivity(), news[pos].id!!, "Promotions" , imageView , imageUrl)
        }
    }

    /**
     * Maps a tab position to a category: 0 is all, 1 is promotion and 2 is event. Any other
     * position keeps the previous category but still requests page 0 again.
     */
    override fun onClickNewsCategory(pos: Int) {
            currentPage = 0
        isLastPage = false
        currentSelected = pos
        when (pos) {
            0 -> {
                tv_filter_news.visibility = View.VISIBLE
                category = "all"
                tv_event_and_promotion_title.text = "What's Up"
            }
            2 -> {
                tv_filter_news.text = "Events"
                category = "event"
                tv_event_and_promotion_title.text = "EVENTS"
            }
            1 -> {
                tv_filter_news.text = "Promotions"
                category = "promotion"
                tv_event_and_promotion_title.text= "PROMOTIONS"
            }
        }
        presenter.getNews(currentPage, category , latest)
    }

    /**
     * Receives each page from the presenter. The response is read against currentPage as it stands
     * when it arrives, so it must match the page that was requested.
     */
    override fun getNewsResponse(newsResponse: NewsResponse) {

        // Only a non-empty first page of promotions is saved, so no other page or category
        // replaces the cached promotions.
        if (currentPage == 0 && category == "promotion" && newsResponse.news != null && newsResponse.news!!.isNotEmpty()) {
            SaveJsonResponses.savePromotionApi(newsResponse)
        }

        if (sr_promotion.isRefreshing)
            sr_promotion.isRefreshing = false
        // On a first page, when offline promotion data exists, the current items are cleared
        // before the response is applied.
        if (currentPage == 0 && OfflineCacheUtils.isPromotionOfflineDataAvailable()) {
            news.clear()
        }
        // Skips all view updates if the fragment's view is gone by the time the response arrives.
        if (view != null) {
            if (getString(R.string.api_success).equals(newsResponse.status, ignoreCase = false)) {
                if (newsResponse.news != null && newsResponse.news.size > 0) {

                    // First page: a new list, adapter and layout manager. Nested scrolling is off,
                    // so paging follows the parent scroll view instead of the RecyclerView.
                    if (currentPage == 0) {
                        tv_empty_news.visibility = View.GONE
                        news = ArrayList<NewsItem>()
                        news.addAll(newsResponse.news)
                        newsAdapter = NewsAdapter(
                            news,
                        4,
                            this
                        )
                        mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

                        requireView().rv_news.layoutManager = mLayoutManager
                        requireView().rv_news.adapter = newsAdapter
                        requireView().rv_news.setHasFixedSize(true)
                        requireView().rv_news.isNestedScrollingEnabled = false

                        // The listener calls loadMoreItems when the parent scroll nears the end,
                        // unless isLastPage is set.
                        sv_news.setOnScrollChangeListener(object : EndlessParentScrollListener(mLayoutManager!!) {
                            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                                if (!isLastPage) {
                                    loadMoreItems()
                                }
                            }

                            override fun onScrollChanged() {

                            }
                        })
                    } else {
                        // Later pages are added to the same list the adapter holds, then the whole
                        // list is redrawn.
                        news.addAll(newsResponse.news)
                        newsAdapter?.notifyDataSetChanged()
                    }

                } else {
                    // A successful but empty page marks the end, and onLoadMore stops requesting
                    // more. An empty later page keeps the loaded items; an empty first page (a
                    // category picked) clears the list and shows the message.
                    isLastPage = true
                    if (currentPage != 0 && tv_empty_news.visibility == View.GONE) {
                        tv_empty_news.visibility
                    } else {
                        news.clear()
                        newsAdapter?.notifyDataSetChanged()
                        tv_empty_news.visibility = View.VISIBLE
                        tv_empty_news.text = "No promotions available"
                    }
                }
            } else {
                // A status other than api_success shows the empty message but leaves the loaded
                // items in place.
                tv_empty_news.visibility = View.VISIBLE
                tv_empty_news.text = "No promotions available"
            }
        }

    }

    /**
     * Hands the code to the default showError(Int) in NewsView.
     */
    override fun showError(i: Int) {
        super<NewsView>.showError(i)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Turns online fetching back on, then reruns onResume to reset paging and request page 0;
     * getNewsResponse stops the refresh spinner.
     */
    override fun onRefresh() {
        OfflineCacheUtils.setCanFetchOnlineData(true)
        onResume()
    }

}
