/*
 * Shows the directory-flagged mall entries from the Paper "Mall List" as contact cards and turns
 * each card action into an outside intent. The adapter gets this activity as its
 * ContactUsListener, and every callback's pos indexes the filtered list field. WhatsApp, Waze and
 * Maps open the stored URI with ACTION_VIEW, phone opens the dialer, email opens a mail app, and
 * feedback opens the support screen. The title and back icon close the screen.
 */
package com.dorlario.mysogo.ui.aboutus

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.support.SupportMainActivity
import com.dorlario.mysogo.view.adapter.mall.ContactUsAdapter
import com.dorlario.mysogo.view.listener.ContactUsListener
import io.paperdb.Paper

class ContactNewActivity : BaseActivityMVP<AboutUsPresenter>(), AboutUsView,
    View.OnClickListener, ContactUsListener {

    val list: ArrayList<MallItem> = ArrayList()

    override fun instantiatePresenter(): AboutUsPresenter {
        return AboutUsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contactus_new
    }

    override fun afterViews() {
        findViewById<TextView>(R.id.yv_aboutus_title).setOnClickListener(this)
        val mallList = Paper.book().read("Mall List") as ArrayList<MallItem>
        for (i in mallList.indices) {
            // Same filter as the about screen: only entries with showDirectory true are listed, in
            // stored order.
            if (mallList[i].showDirectory!!) {
                list.add(mallList[i])
            }
        }
        // Passing this as the listener routes card taps back to the on*Clicked callbacks below.
        val mainAdapter = ContactUsAdapter(list, this)
        findViewById<RecyclerView>(R.id.rv_mall_item).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_mall_item).adapter = mainAdapter
        findViewById<RecyclerView>(R.id.rv_mall_item).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_mall_item).isNestedScrollingEnabled = false

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * Errors reported to this screen are not shown.
     */
    override fun showError(error: String) {
    }

    override fun showTimedOutError() {
        // Uses the AboutUsView default, which hands on to BaseView's version.
        super<AboutUsView>.showTimedOutError()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.yv_aboutus_title) -> {
                finish()
            }

            findViewById<ImageView>(R.id.iv_back) -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * pos is a position in the filtered list, so it picks the same entry the adapter showed.
     */
    override fun onWhatsappClicked(pos: Int) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(list[pos].whatsapp))
        startActivity(intent)
    }

    override fun onWazeClicked(pos: Int) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(list[pos].waze))
        startActivity(intent)
    }

    override fun onMapsClicked(pos: Int) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(list[pos].googleMaps))
        startActivity(intent)
    }

    override fun onMobileClicked(pos: Int) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        val intent = Intent(Intent.ACTION_DIAL)
        // Spaces are removed first, so "03 1234 5678" becomes "tel:0312345678".
        intent.data = Uri.parse("tel:${list[pos].phone!!.replace(" ", "")}")
        startActivity(intent)
    }

    override fun onEmailCLicked(pos: Int) {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, arrayOf(list[pos].email))
            putExtra(Intent.EXTRA_SUBJECT, "Mail")
        }
        // When no installed app accepts the mailto intent, the tap does nothing instead of
        // starting an activity that cannot be resolved.
        if (emailIntent.resolveActivity(packageManager) != null) {
            startActivity(emailIntent)
        }
    }

    /**
     * pos is ignored; every card opens the same support screen.
     */
    override fun onFeedbackClicked(pos: Int) {
        startActivity(Intent(this, SupportMainActivity::class.java))
    }
}
