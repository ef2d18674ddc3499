/*
 * Shows a vertical list of the mall entries that are flagged for the directory, taken from the
 * list stored in Paper under "Mall List", and lets the title text or the back icon close the
 * screen. afterViews filters the stored entries into the list field and gives that list to
 * AboutUsAdapter. Errors go to ServerErrorUtils dialogs, and the loading hooks do nothing.
 */
package com.dorlario.mysogo.ui.aboutus

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.mall.AboutUsAdapter
import io.paperdb.Paper

class AboutNewActivity : BaseActivityMVP<AboutUsPresenter>(), AboutUsView,
    View.OnClickListener {

    /**
     * Holds only the filtered entries that the adapter shows, so adapter positions index into this
     * list and not into the stored one.
     */
    val list: ArrayList<MallItem> = ArrayList()

    override fun instantiatePresenter(): AboutUsPresenter {
        return AboutUsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_aboutus_new
    }

    override fun afterViews() {
        findViewById<TextView>(R.id.yv_aboutus_title).setOnClickListener(this)
        val mallList = Paper.book().read("Mall List") as ArrayList<MallItem>
        for (i in mallList.indices) {
            // Keeps entries whose showDirectory is true, in stored order; stored [A(true),
            // B(false), C(true)] gives list [A, C].
            if (mallList[i].showDirectory!!) {
                list.add(mallList[i])
            }
        }
        val mainAdapter = AboutUsAdapter(list)
        findViewById<RecyclerView>(R.id.rv_mall_item).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_mall_item).adapter = mainAdapter
        // The row content does not change the RecyclerView's own size, so it can skip re-measuring
        // itself when items change.
        findViewById<RecyclerView>(R.id.rv_mall_item).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_mall_item).isNestedScrollingEnabled = false

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * The clicked view is compared with the views looked up again by id; the title text and the
     * back icon both close the screen.
     */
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

    /**
     * Finishes directly instead of calling the superclass handler.
     */
    override fun onBackPressed() {
        finish()
    }
}
