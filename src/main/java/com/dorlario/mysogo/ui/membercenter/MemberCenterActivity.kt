/*
 * Member center screen. Fixed labels open the about, contact and support activities, or open web
 * pages whose URLs come from string resources. Once the views are ready, the activity asks the
 * presenter for a list of useful links. The presenter's callback fills a vertical RecyclerView
 * through MemberCenterAdapter, and taps on its rows come back through onOptionSelected as
 * positions into linksList. The loading callbacks only log through Timber.
 */
package com.dorlario.mysogo.ui.membercenter

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.links.LinksItem
import com.dorlario.mysogo.data.remote.model.links.UsefulLinksResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.aboutus.AboutNewActivity
import com.dorlario.mysogo.ui.aboutus.ContactNewActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.support.SupportMainActivity
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.MemberCenterAdapter
import com.dorlario.mysogo.view.listener.MemberCenterListener

import kotlinx.android.synthetic.main.activity_member_center.*

import timber.log.Timber

class MemberCenterActivity : BaseActivityMVP<MemberCenterPresenter>(), MemberCenterView,
    View.OnClickListener, MemberCenterListener {

    override fun instantiatePresenter(): MemberCenterPresenter = MemberCenterPresenter(this)

    /**
     * This is filled only inside memberCenterListResponse; as a lateinit property it throws if
     * read before a successful, non-empty response. The adapter is built from this same list, so
     * row positions index into it.
     */
    lateinit var linksList: ArrayList<LinksItem>

    override fun afterViews() {

        iv_member_back.setOnClickListener(this)
        tv_aboutus_new.setOnClickListener(this)
        tv_contactus_new.setOnClickListener(this)
        tv_help_new.setOnClickListener(this)
        tv_faqs_new.setOnClickListener(this)
        tv_termsconditions_new.setOnClickListener(this)
        tv_privacypolicy_new.setOnClickListener(this)

        // Starts the request; the result comes back later through memberCenterListResponse,
        // showError or showTimedOutError.
        presenter.getMemberCenterList()

    }

    /**
     * Closes the screen with finish instead of calling super.onBackPressed, the same as a tap on
     * iv_member_back.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View?) {
        if (v == iv_member_back) {
            finish()
        } else if (v == tv_aboutus_new) {
            val intent = Intent(this, AboutNewActivity::class.java)
            startActivity(intent)
        } else if (v == tv_contactus_new) {
            val intent = Intent(this, ContactNewActivity::class.java)
            startActivity(intent)
        } else if (v == tv_help_new) {
            val intent = Intent(this, SupportMainActivity::class.java)
            startActivity(intent)
        } else if (v == tv_faqs_new) {
            // The three static pages take their URLs from string resources and pass a fixed
            // English title to the web view screen.
            val url = resources.getString(R.string.string_faq)
            CommonWebviewActivity.startCommonWebviewActivity(this, "FAQs", url)
        } else if (v == tv_termsconditions_new) {
            val url = resources.getString(R.string.string_tc)
            CommonWebviewActivity.startCommonWebviewActivity(this, "Terms & Conditions", url)
        } else if (v == tv_privacypolicy_new) {
            val url = resources.getString(R.string.string_dpa)
            CommonWebviewActivity.startCommonWebviewActivity(this, "Privacy Policy", url)
        }
    }

    override fun memberCenterListResponse(usefulLinksResponse: UsefulLinksResponse) {
        // This is an exact, case-sensitive match: "success" builds the list, while "Success" or
        // any other value leaves the list empty and shows no message.
        if (usefulLinksResponse.status.equals("success")) {
            if (usefulLinksResponse.urls!=null && usefulLinksResponse.urls!!.isNotEmpty()) {
                // A new list and adapter are built for each accepted response, so a repeated
                // response replaces the rows instead of adding to them.
                linksList = ArrayList()
                linksList.addAll(usefulLinksResponse.urls!!)
                val usefulLinksAdapter = MemberCenterAdapter(linksList, this)
                rv_useful_links.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                rv_useful_links.adapter = usefulLinksAdapter
                rv_useful_links.setHasFixedSize(true)
                rv_useful_links.isNestedScrollingEnabled = false
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_member_center

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Home")
    }

    override fun hideLoading() {
        Timber.i("hide Loading Home")
    }

    /**
     * pos is the adapter row index: tapping the third row gives 2 and opens linksList[2]. Its
     * title and url are asserted non-null with !!.
     */
    override fun onOptionSelected(pos: Int) {
        val title = linksList[pos].title
        val url = linksList[pos].url
        CommonWebviewActivity.startCommonWebviewActivity(this, title!!, url!!)
    }
}
