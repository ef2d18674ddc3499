/*
 * Shows the malls saved under "Mall List" in Paper storage, keeping only those whose showDirectory
 * flag is true, and opens FacilityActivity for the one tapped. It reuses FacilityPresenter and
 * implements FacilityView, but its loading and response callbacks are empty, so only the error
 * callbacks do anything here. Back, from either the icon or the system key, just finishes the
 * activity.
 */
package com.dorlario.mysogo.ui.facility

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.FacilityResponse
import com.dorlario.mysogo.data.remote.model.facility.category.FacilityCategoryResponse
import com.dorlario.mysogo.data.remote.model.facility.floor.FacilityFloorResponse
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.DirectoryMallSelectAdapter
import com.dorlario.mysogo.view.listener.DirectoryMallSelectListener
import io.paperdb.Paper
import kotlinx.android.synthetic.main.activity_select_mall.*

class FacilityMallSelectActivity : BaseActivityMVP<FacilityPresenter>(), FacilityView,
    View.OnClickListener, DirectoryMallSelectListener {

    // Holds the filtered malls. The adapter rows and chooseMall's pos both index this list.
    val list = java.util.ArrayList<MallItem>()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_mall
    }

    override fun instantiatePresenter(): FacilityPresenter {
        return FacilityPresenter(this)
    }

    override fun afterViews() {
        iv_mall_back.setOnClickListener(this)

        tv_title.text = "Facilities & Services"

        val temp = Paper.book().read<java.util.ArrayList<MallItem>>("Mall List")

        for (i in 0 until temp.size) {
            // Each stored mall needs a non-null showDirectory, since the !! throws otherwise. The
            // storage order is kept.
            if (temp[i].showDirectory!!) list += temp[i]
        }

        val adapter =
            DirectoryMallSelectAdapter(
                list,
                this
            )
        rv_mall_item.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_mall_item.adapter = adapter
        rv_mall_item.setHasFixedSize(true)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun directoryResponse(directoryResponse: FacilityResponse) {
    }

    override fun searchResponse(directoryResponse: FacilityResponse) {

    }

    override fun getDirectoryCategoryResponse(
        directoryCategoryResponse: FacilityCategoryResponse
    ) {

    }

    override fun getDirectoryFloorResponse(directoryFloorResponse: FacilityFloorResponse) {

    }

    override fun showError(i: Int) {
        super.showError(i)
    }

    // Network errors show a dialog here, instead of the toast that FacilityActivity uses.
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun onClick(v: View) {
        if (v === iv_mall_back) {
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun chooseMall(pos: Int) {
        // The chosen mall is recorded through AppUtil before FacilityActivity starts. This
        // activity is not finished, so it stays beneath the new screen.
        AppUtil.setMall(list[pos].id!!.toInt())

        val intent: Intent = Intent(this, FacilityActivity::class.java)
        startActivity(intent)
    }
}
