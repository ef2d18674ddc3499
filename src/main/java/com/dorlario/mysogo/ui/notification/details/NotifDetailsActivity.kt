/*
 * Shows one notification's title and description, taken from the launching intent's "title" and
 * "description" extras, and logs a "notifications_detail" event once the views are ready. The
 * paired presenter adds no behaviour of its own. Errors sent to the view appear as network or
 * timed-out dialogs.
 */
package com.dorlario.mysogo.ui.notification.details

import android.view.View
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import kotlinx.android.synthetic.main.activity_notification_details.*

class NotifDetailsActivity : BaseActivityMVP<NotifDetailsPresenter>(), NotifDetailsVIew,
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_details
    }

    override fun instantiatePresenter(): NotifDetailsPresenter {
        return NotifDetailsPresenter(this)
    }

    override fun afterViews() {
        iv_back.setOnClickListener(this)
        // Each extra replaces the layout's text only when it is present and non-empty, so a
        // missing extra leaves the layout's own text in place.
        if (intent.extras != null) {
            if(!intent.getStringExtra("title").isNullOrEmpty()){
                tv_notif_detail_title.text = intent.getStringExtra("title")
            }
            if(!intent.getStringExtra("description").isNullOrEmpty()){
                tv_notif_detail_description.text = intent.getStringExtra("description")
            }
        }
        LogSOGOEvents.doEventLog(this, "notifications_detail")
    }

    override fun onClick(v: View?) {
        when (v) {
            // The back icon is the only view handled here, and any other click does nothing.
            iv_back -> {
                finish()
            }
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }
}
