/*
 * Screen for picking a mall before the directory opens. It reads the stored mall list from Paper
 * and shows only the malls whose showDirectory flag is true. A tap stores that mall's id through
 * AppUtil.setMall and starts DirectoryActivity. It implements DirectoryView for its presenter but
 * leaves the data callbacks empty; only the error callbacks act.
 */
package com.dorlario.mysogo.ui.directory

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.DirectoryResponse
import com.dorlario.mysogo.data.remote.model.directory.category.DirectoryCategoryResponse
import com.dorlario.mysogo.data.remote.model.directory.floor.DirectoryFloorResponse
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.DirectoryMallSelectAdapter
import com.dorlario.mysogo.view.listener.DirectoryMallSelectListener
import io.paperdb.Paper

class DirectoryMallSelectActivity : BaseActivityMVP<DirectoryPresenter>(), DirectoryView,
    View.OnClickListener, DirectoryMallSelectListener {
    /**
     * Holds the filtered malls; adapter positions index this list, not the full stored list.
     */
    val list = ArrayList<MallItem>()

    override fun instantiatePresenter(): DirectoryPresenter {
        return DirectoryPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_mall
    }

    override fun afterViews() {
        findViewById<ImageView>(R.id.iv_mall_back).setOnClickListener(this)

        // The list must already be saved under this key, because the value is read straight into a
        // non-null type.
        val mallList: ArrayList<MallItem> = Paper.book().read("Mall List")

        for (i in 0 until mallList.size) {
            // For a stored list [A(true), B(false), C(true)], list becomes [A, C], so tapping
            // position 1 selects C. The flag must be non-null for the !! to pass.
            if (mallList[i].showDirectory!!) {
                list.add(mallList[i])
            }
        }

        val mallAdapter = DirectoryMallSelectAdapter(list, this)
        findViewById<RecyclerView>(R.id.rv_mall_item).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_mall_item).adapter = mallAdapter
        findViewById<RecyclerView>(R.id.rv_mall_item).setHasFixedSize(true)

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun directoryResponse(directoryResponse: DirectoryResponse) {

    }

    override fun getDirectoryCategoryResponse(directoryCategoryResponse: DirectoryCategoryResponse) {

    }

    override fun getDirectoryFloorResponse(directoryFloorResponse: DirectoryFloorResponse) {

    }

    override fun searchResponse(directoryResponse: DirectoryResponse) {

    }

    override fun showError(error: String) {
        // Shows errors as a network error dialog on this activity.
        ServerErrorUtils.showNetworkErrorDialog(this@DirectoryMallSelectActivity, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this@DirectoryMallSelectActivity)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Matches the tapped view against the back image, so only that image closes the
            // screen.
            findViewById<ImageView>(R.id.iv_mall_back) -> {
                finish()
            }
        }
    }

    override fun chooseMall(pos: Int) {
        // The mall id is converted to Int and must be non-null; this screen is not finished, so it
        // stays below DirectoryActivity.
        AppUtil!!.setMall(list[pos].id!!.toInt())
        startActivity(Intent(this, DirectoryActivity::class.java))

    }

}
