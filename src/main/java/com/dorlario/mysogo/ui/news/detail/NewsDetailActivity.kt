/*
 * Shows the details of one news item. The screen reads the item id and category from the launching
 * intent and asks the presenter to fetch the item. When the response arrives through
 * newsDetailResponse, it fills in the title, image, location, date range, description and share
 * button. The presenter's loading and error callbacks show a progress dialog or error dialogs.
 * Touch handling records where a touch goes down and up, and closes the screen on a mostly
 * downward drag while in full screen mode. The companion builds the launch intent with a scene
 * transition.
 */
package com.dorlario.mysogo.ui.news.detail

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Bitmap
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.news.detail.NewsDetailResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.CleanHtmlString
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents

import kotlinx.android.synthetic.main.activity_news_detail.*

import timber.log.Timber

class NewsDetailActivity : BaseActivityMVP<NewsDetailPresenter>(), NewsDetailView, View.OnTouchListener {
    lateinit var newsId: String
    lateinit var newsCat: String
    var imageLoaded = false
    /**
     * Press position (x1, y1) and release position (x2, y2) of the latest touch, compared in
     * onTouch to detect a downward swipe.
     */
    var x1 = 0f
    var x2 = 0f
    var y1 = 0f
    var y2 = 0f
    /**
     * Gates the swipe-down close in onTouch; the swipe closes the screen only while this is true.
     */
    private var isFullScreen = false
    private var itemName = ""
    /**
     * Share link of the loaded item, sent as plain text by the share button; it stays empty until
     * a successful response arrives.
     */
    private var itemLink = ""

    lateinit var appPreference: AppPreference

    /**
     * Returns false so the touch is never consumed and other handlers still receive it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y
                // Example: a touch goes down at (100, 200) and up at (110, 400), so deltaX is 10
                // and deltaY is 200; y1 < y2 and 10 < 200, so the screen closes if it is in full
                // screen mode.
                val deltaY = y2 - y1
                val deltaX = x2 - x1
                // vertical swipe down
                if (isFullScreen && y1 < y2 && Math.abs(deltaX) < Math.abs(deltaY)) {
                    onBackPressed()
                }
            }
        }
        return false
    }

    override fun getLayoutId() = R.layout.activity_news_detail

    override fun instantiatePresenter(): NewsDetailPresenter {
        return NewsDetailPresenter(this)
    }

    override fun afterViews() {
        // The !! makes a launch without news_id or news_cat throw; startNewsDetailActivity always
        // puts both extras.
        newsId = intent.getStringExtra("news_id")!!
        newsCat = intent.getStringExtra("news_cat")!!
        tv_event_and_promotion_title.text = newsCat
        appPreference = AppPreference.getInstance(this)
        iv_news_detail_back.setOnClickListener{
            onBackPressed()
        }

        // Opens a chooser so the user can pick any app that accepts plain text to share the link.
        v_share_news.setOnClickListener {

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, itemLink)
            startActivity(Intent.createChooser(sendIntent, "Send to"))
        }
        // Starts the request; its result comes back later through newsDetailResponse, or through
        // showError or showTimedOutError.
        presenter.getNewsDetail(newsId)
        if (supportActionBar != null) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_down_grey)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        LogSOGOEvents.doEventLog(this, "promotion_detail")
    }

    override fun newsDetailResponse(newsDetailResponse: NewsDetailResponse) {
        // Only a status equal to the success string fills the screen; any other status text is
        // shown as is in an alert.
        if (newsDetailResponse.status == getString(R.string.api_success)) {
            // The location row is shown only when the first item has a non-empty location;
            // otherwise it is hidden.
            if (!newsDetailResponse.news?.get(0)?.location.isNullOrEmpty()) {
                tv_news_detail_mall.visibility = View.VISIBLE
                tv_news_detail_mall.text = newsDetailResponse.news?.get(0)?.location
            } else {
                tv_news_detail_mall.visibility = View.GONE
            }
            // Loads the featured image as a bitmap, showing the placeholder while loading and on
            // failure, scaled with fitCenter.
            Glide.with(this).asBitmap().load(newsDetailResponse.news!![0]?.featuredImg)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.pk_placeholder)
                            .error(R.drawable.pk_placeholder))
                    .apply(RequestOptions().fitCenter())
                    .into(iv_news_detail)
            tv_news_detail_title.text = newsDetailResponse.news!![0]?.title
            // The title and share link of the first item must be non-null here, or !! throws.
            itemName = newsDetailResponse.news!![0]?.title!!
            itemLink = newsDetailResponse.news!![0]?.shareLink!!
            // A link of "-" counts as no link, which hides both the share button and its label.
            if ((itemLink.isNotEmpty()) && (itemLink != "-")) {
                v_share_news.visibility = View.VISIBLE
                tv_share_news.visibility = View.VISIBLE
            } else {
                v_share_news.visibility = View.GONE
                tv_share_news.visibility = View.GONE
            }

            val startDate = newsDetailResponse.news!![0]?.startDate
            val endDate = newsDetailResponse.news!![0]?.endDate
            // The date row appears only when both dates are non-empty, for example start "A" and
            // end "B" give "A - B"; if either is missing the row is hidden.
            if (!startDate.isNullOrEmpty()) {
                if (!endDate.isNullOrEmpty()) {
                    tv_news_detail_date.visibility = View.VISIBLE
                    tv_news_detail_date.text = startDate + " - " + endDate

                } else {
                    tv_news_detail_date.visibility = View.GONE
                }
            }
            else {
                tv_news_detail_date.visibility = View.GONE
            }

            var desc = newsDetailResponse.news!![0]?.description

            // The HTML description is converted for the text view, and LinkMovementMethod makes
            // its links clickable; a null description leaves the view unchanged.
            if(desc != null) {
                tv_news_detail_description.text = CleanHtmlString.get(desc,this,tv_news_detail_description)
                tv_news_detail_description.movementMethod = LinkMovementMethod.getInstance()
            }
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), newsDetailResponse.status!!)
        }
    }

    /**
     * Network failures reported by the presenter are shown in the shared network error dialog.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    /**
     * Paired with hideLoading, which the presenter calls when the request terminates.
     */
    override fun showLoading() {
        Timber.i("show Loading Reward Detail")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Reward Detail")
        hideProgressDialog()
    }

    companion object {

        /**
         * Holds the last non-null bitmap passed to startNewsDetailActivity; a null argument leaves
         * the previous value in place.
         */
        var myBitmap: Bitmap? = null

        /**
         * Starts the detail screen with scene transition options built from the calling activity.
         */
        fun startNewsDetailActivity(activity: Activity, newsId: String, newsCat: String, imageView: RoundRectCornerImageView?, imageUrl: Bitmap?) {
            val starter = Intent(activity, NewsDetailActivity::class.java).putExtra("news_id", newsId).putExtra("news_cat", newsCat)
            if (imageUrl != null) {
                myBitmap = imageUrl
            }
            activity.startActivity(starter, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle())
        }
    }
}
