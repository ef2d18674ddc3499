/*
 * Shows the malls that have a directory as a vertical list and opens the directory screen for the
 * one picked. onCreate reads the cached mall list from Paper and keeps only entries whose
 * showDirectory flag is true. It passes that filtered list to MallSelectAdapter with this dialog
 * as listener, and chooseMall indexes the same list.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.ui.directory.DirectoryActivity
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.view.adapter.MallSelectAdapter
import com.dorlario.mysogo.view.listener.MallSelectListener
import io.paperdb.Paper

class MallSelectDialog(activity: Activity) : Dialog(activity), MallSelectListener{
    var mActivity: Activity
    val list = ArrayList<MallItem>()

    init {
        mActivity = activity;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_select_mall)
        val tempList: List<MallItem> = Paper.book().read("Mall List")
        for(index in tempList.indices) {
            // showDirectory is force-unwrapped, so an entry with a null flag throws here instead
            // of being skipped.
            if (tempList[index].showDirectory!!) {
                list.add(tempList[index])
            }
        }
        val mallSelectAdapter = MallSelectAdapter(list, this)
        findViewById<RecyclerView>(R.id.rv_mall_item).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_mall_item).adapter = mallSelectAdapter
        findViewById<RecyclerView>(R.id.rv_mall_item).setHasFixedSize(true)
    }

    override fun chooseMall(pos: Int) {
        // pos indexes the filtered list, not the cached one: with cached malls A (hidden), B and
        // C, pos 0 means B. The chosen id is stored globally in AppUtil.mall before
        // DirectoryActivity starts.
        AppUtil.mall = list[pos].id!!.toInt()
        mActivity.startActivity(Intent(mActivity, DirectoryActivity::class.java))
        dismiss()
    }

}
