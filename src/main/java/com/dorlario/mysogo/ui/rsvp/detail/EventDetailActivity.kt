/*
 * Shows the details of one event whose id arrives in the "event_id" intent extra. afterViews reads
 * that id and the stored customer and merchant ids, then asks the presenter for the event. The
 * presenter answers through eventDetailResponse, which fills the views and keeps the first
 * detail's fields in private properties. onClick later uses those properties to open a calendar
 * insert screen or a share chooser, so both actions depend on a successful response having arrived
 * first. Checkout and password callbacks show failures in alert dialogs, and a successful checkout
 * also saves the new point balance and opens the success screen.
 */
package com.dorlario.mysogo.ui.rsvp.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.CalendarContract
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.event.detail.EventDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.reward.checkout.CheckoutSuccessActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.CleanHtmlString
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents

import io.paperdb.Paper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_event_detail_new.*

import timber.log.Timber

class EventDetailActivity : BaseActivityMVP<EventDetailPresenter>(), EventDetailView, View.OnClickListener, View.OnTouchListener {

    // A downward swipe closes the screen while in full-screen mode
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // The start point from ACTION_DOWN is kept in fields so ACTION_UP can measure the drag;
        // other actions such as MOVE fall through untouched.
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                x1 = event.x
                y1 = event.y
            }
            MotionEvent.ACTION_UP -> {
                x2 = event.x
                y2 = event.y
                val valuey = y2 - y1
                val valuex = x2 - x1
                // Example: down at (100, 200) and up at (120, 500) gives dx 20 and dy 300, a
                // mostly vertical downward drag, so the screen closes; an upward or mostly
                // sideways drag does nothing.
                if (isFullScreen && y1 < y2 && Math.abs(valuex) < Math.abs(valuey)) {
                    onBackPressed()
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own click and scroll handling
        // still get it.
        return false
    }

    override fun instantiatePresenter(): EventDetailPresenter {
        // The presenter is also stored in the companion object, where it can be reached without an
        // instance of this activity.
        eventDetailPresenter = EventDetailPresenter(this)
        return eventDetailPresenter
    }

    /**
     * Shared between the ACTION_DOWN and ACTION_UP of one gesture; a new down overwrites the start
     * point.
     */
    var x1: Float = 0.toFloat()
    var x2:Float = 0.toFloat()
    var y1:Float = 0.toFloat()
    var y2:Float = 0.toFloat()

    lateinit var appPreference: AppPreference
    private var imageLoaded: Boolean = false

    /**
     * Starts false, and onTouch closes the screen on a swipe only while it is true.
     */
    private var isFullScreen: Boolean = false
    private var purchaseLimit = ""
    private var limitMessage = ""

    companion object {
        lateinit var eventDetailPresenter: EventDetailPresenter
        /**
         * The launching screen hands its bitmap over through this static field instead of the
         * intent extras.
         */
        var myBitmap: Bitmap? = null
        /**
         * Only the event id goes into the intent; the bitmap is put in myBitmap before the
         * activity starts.
         */
        fun startEventDetailActivity(activity: Activity, eventId: String, imageView: ImageView, imageUrl: Bitmap) {
            val intent = Intent(activity, EventDetailActivity::class.java)
                    .putExtra("event_id", eventId)
            myBitmap = imageUrl
            activity.startActivity(intent)
        }
    }

    lateinit var eventId: String

    private var itemId = ""
    private var itemImage = ""
    private var itemName = ""
    private var itemQuantity = ""
    private var redeemPoint = ""
    private var moreDetailsUrl = ""
    private var shopId = ""
    /**
     * Raw date strings from the response; onClick parses them with the "dd MMM yyyy" pattern.
     */
    private var startDate = ""
    private var endDate = ""
    private var shareLink = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_event_detail_new
    }

    override fun afterViews() {
        // The event id must be read and appPreference set before the request, since
        // eventCheckoutResponse later writes through appPreference.
        eventId = intent.getStringExtra("event_id")!!
        appPreference = AppPreference.getInstance(this)
        presenter.getEventDetail(appPreference.getString("customer_id")!!, appPreference.getString("merchant_id")!!, eventId)

        iv_news_detail_back.setOnClickListener(this)
        tv_add_calendar.setOnClickListener(this)
        v_share_event.setOnClickListener(this)

        LogSOGOEvents.doEventLog(this, "event_detail")
    }

    override fun eventDetailResponse(eventDetailResponse: EventDetailResponse) {
        // Only the exact, case-sensitive success string takes this branch; any other status shows
        // the server's message.
        if (eventDetailResponse.status.equals(getString(R.string.api_success), ignoreCase = false)) {
            // In multi-mall mode the mall line shows the first detail's address only if that
            // detail has a mall and a non-empty "Mall List" is stored in Paper; with no mall it is
            // hidden.
            if (AppUtil.is_multi) {
                tv_news_detail_mall.visibility = View.VISIBLE
                if (eventDetailResponse.details!![0]?.mall == null) {
                    tv_news_detail_mall.visibility = View.GONE
                } else {
                    val temp = Paper.book().read<ArrayList<Any?>>("Mall List")
                    if (temp != null && temp.isNotEmpty()) {
                        tv_news_detail_mall.text = eventDetailResponse.details!![0]?.address
                    }
                }

            } else {
                tv_news_detail_mall.visibility = View.GONE
            }

            itemId = eventDetailResponse.details!![0]?.id!!
            shopId = eventDetailResponse.details!![0]?.merchantId!!
            itemImage = eventDetailResponse.details!![0]?.featuredImage!!
            moreDetailsUrl = eventDetailResponse.details!![0]?.moreDetails!!
            shareLink = eventDetailResponse.details!![0]?.shareLink!!

            // The share controls appear only for a non-empty link, because the share click sends
            // that link as its text.
            if (shareLink.isNotEmpty()) {
                v_share_event.visibility = View.VISIBLE
                tv_share_event.visibility = View.VISIBLE
            } else {
                v_share_event.visibility = View.GONE
                tv_share_event.visibility = View.GONE
            }

            Glide.with(this).load(itemImage).apply(RequestOptions()).into(iv_news_detail)


            itemName = eventDetailResponse.details!![0]?.title!!
            redeemPoint = eventDetailResponse.details!![0]?.points!!

            tv_news_detail_title.text = itemName
            // Shown as "start - end" from the first detail's purchase dates, the same strings
            // saved below for the calendar.
            tv_news_detail_date.text = eventDetailResponse.details!![0]?.purchaseStart + " - " + eventDetailResponse.details!![0]?.purchaseEnd

            startDate = eventDetailResponse.details!![0]?.purchaseStart!!
            endDate = eventDetailResponse.details!![0]?.purchaseEnd!!

            if (eventDetailResponse.details!![0]?.description != null) {
                tv_news_detail_description.text = CleanHtmlString.get(eventDetailResponse.details!![0]?.description.toString(), this, tv_news_detail_description)
                tv_news_detail_description.movementMethod = LinkMovementMethod.getInstance()
            }
            // toString on an absent value gives the text "null" rather than an empty string.
            purchaseLimit = eventDetailResponse.details!![0]?.purchaseLimit.toString()
            limitMessage = eventDetailResponse.details!![0]?.limitMessage.toString()

        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), eventDetailResponse.message!!)
        }

    }

    override fun onClick(v: View?) {
        if (v == iv_news_detail_back) {
            finish()
        } else if (v == tv_add_calendar) {
            Log.d("MC_", "startDate is --> $startDate and end date is $endDate")
            // Both dates must be day, short month name and four-digit year; a string that does not
            // fit throws ParseException, and the catch shows its message.
            val formatter = SimpleDateFormat("dd MMM yyyy")
            try {
                val startDate = formatter.parse(startDate)?.time
                val endDate = formatter.parse(endDate)?.time

                // The times go in as epoch milliseconds, while title, description and location are
                // read from the text already on screen.
                val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate)
                        .putExtra(CalendarContract.Events.TITLE, tv_news_detail_title.text.toString())
                        .putExtra(CalendarContract.Events.DESCRIPTION, tv_news_detail_description.text.toString())
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, tv_news_detail_mall.text.toString())
                startActivity(intent)
            } catch (e: ParseException) {
                e.localizedMessage?.let { AppUtil.showAlertDialog(this, "", it) }
            }

        } else if (v == v_share_event) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareLink)
            }
            // The chooser shows the list of apps on every share instead of using a saved default.
            startActivity(Intent.createChooser(sendIntent, "Send to"))
        }
    }

    override fun verifyPassword(commonResponse: CommonResponse) {
        // A success is silent; only a failure shows anything to the user.
        if (!commonResponse.status.equals(getString(R.string.api_success), ignoreCase = false)) {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun eventCheckoutResponse(checkOutResponse: CheckOutResponse) {
        if (checkOutResponse.status.equals(getString(R.string.api_success), ignoreCase = false)) {
            // The new balance is saved as a string under "point" so other screens read the updated
            // value.
            appPreference.putString("point", checkOutResponse.balance.toString())
            // The screen finishes after starting the success screen, so going back from there
            // skips this event.
            CheckoutSuccessActivity.startCheckoutSuccessActivity(this, itemName, itemImage, redeemPoint, checkOutResponse.code!!, 1)
            finish()
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), checkOutResponse.message!!)
        }
    }

    override fun voucherShareApiResponse(commonResponse: CommonResponse) {

    }

    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {

    }


    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Reward Detail")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Reward Detail")
        hideProgressDialog()
    }

    override fun showError(message: Int) {
        super.showError(message)
    }

    /**
     * The slide animation runs after the default back handling, which the swipe gesture in onTouch
     * also uses.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }
}
