/*
 * Lists the malls cached in Paper under "Mall List" and lets the user pick one as the current
 * mall. The dialog is the adapter's listener, so a tap comes back to chooseMall as a position in
 * the list the adapter shows.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.view.adapter.MallSelectAdapter
import com.dorlario.mysogo.view.listener.MallSelectListener
import io.paperdb.Paper
import kotlinx.android.synthetic.main.dialog_select_mall.*

class CurrentMallSelectDialog(activity: Activity) : Dialog(activity),
    MallSelectListener {

    var mActivity = activity
    val list = ArrayList<MallItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_select_mall)
        val mallList = Paper.book().read<ArrayList<MallItem>>("Mall List")
        mallList.let {
            for (i in 0 until mallList.size) {
                list.add(mallList[i])
            }
        }
        val adapter = MallSelectAdapter(list, this)
        rv_mall_item.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rv_mall_item.adapter = adapter
        rv_mall_item.setHasFixedSize(true)
    }

    override fun chooseMall(pos: Int) {
        // pos indexes list, which the adapter shares. The chosen item's id must be non-null before
        // it is converted to Int and stored as the current mall.
        val id = list[pos].id
        AppUtil.setCurrentMall(id!!.toInt())
        // The host activity is recreated before the dialog is dismissed, which rebuilds its views
        // after the mall change.
        mActivity.recreate()
        dismiss()
    }
}
