/*
 * Shows a support menu screen where the back arrow or the system back key closes the screen, and
 * each of three problem rows opens TechnicalActivity with an integer category under the "ISSUE
 * CAT" extra. afterViews registers this activity as the click listener for the menu views and logs
 * a "customer_support" event. The SupportView callbacks are implemented with empty bodies.
 */
package com.dorlario.mysogo.ui.support

import android.content.Intent
import android.view.View

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.support.SupportResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.support.general.SupportPresenter
import com.dorlario.mysogo.ui.support.general.SupportView
import com.dorlario.mysogo.ui.support.technical.TechnicalActivity
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import kotlinx.android.synthetic.main.activity_support.*

class SupportMainActivity : BaseActivityMVP<SupportPresenter>(), SupportView, View.OnClickListener {

    override fun instantiatePresenter(): SupportPresenter {
        return SupportPresenter(this)
    }

    // The same listener instance serves every view, so onClick has to tell the taps apart by
    // comparing view references. The event is logged each time afterViews runs.
    override fun afterViews() {
        iv_back.setOnClickListener(this)
        cl_app_crash.setOnClickListener(this)
        cl_app_not_working.setOnClickListener(this)
        cl_other_problem.setOnClickListener(this)
        tv_support_faq.setOnClickListener(this)
        LogSOGOEvents.doEventLog(this, "customer_support")
    }

    override fun onClick(v: View?) {
        // The three rows build the same Intent and differ only in the category value: 0 for crash,
        // 1 for not working and 2 for other problem. Whatever reads the extra must use the exact
        // key string, including the space.
        when(v) {
            iv_back -> finish()

            cl_app_crash -> {
                val intent = Intent(this, TechnicalActivity::class.java)
                intent.putExtra("ISSUE CAT", 0)
                startActivity(intent)
            }

            cl_app_not_working -> {
                val intent = Intent(this, TechnicalActivity::class.java)
                intent.putExtra("ISSUE CAT", 1)
                startActivity(intent)
            }

            cl_other_problem -> {
                val intent = Intent(this, TechnicalActivity::class.java)
                intent.putExtra("ISSUE CAT", 2)
                startActivity(intent)
            }
        }
    }

    // These SupportView methods are required by the interface and do nothing on this screen.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(error: String) {
    }

    override fun supportResponse(supportResponse: SupportResponse) {
    }

    // finish() is called in place of super, so only this activity closes.
    override fun onBackPressed() {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_support
    }

}
