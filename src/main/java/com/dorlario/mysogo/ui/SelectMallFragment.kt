/*
 * Shows a top-sheet dialog listing malls read from Paper storage under "Mall List".
 * MallSelectAdapter reports the chosen row through chooseMall, which stores that mall's id as the
 * current mall, recreates the activity given to the constructor and closes the sheet.
 */
package com.dorlario.mysogo.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.view.adapter.MallSelectAdapter
import com.dorlario.mysogo.view.custom.topSheet.TopSheetDialogFragment
import com.dorlario.mysogo.view.listener.MallSelectListener

import io.paperdb.Paper

class SelectMallFragment(activity: Activity) : TopSheetDialogFragment(), MallSelectListener {
    var mActivity: Activity = activity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_select_mall, container, false)
        return rootView
    }
    /**
     * Filled in onViewCreated. chooseMall indexes this same list, so adapter positions map
     * directly to entries.
     */
    val list: ArrayList<MallItem> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if nothing is stored under the key.
        val list1 = Paper.book().read<ArrayList<MallItem>>("Mall List")!!
        repeat(list1.size) {
            list.add(list1[it])
        }

        val mallSelectAdapter = MallSelectAdapter(list, this)
        requireView().findViewById<RecyclerView>(R.id.rv_mall_item).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_mall_item).adapter = mallSelectAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_mall_item).setHasFixedSize(true)
    }

    override fun chooseMall(pos: Int) {
        // The id must be present and numeric, for example "12" becomes 12. A non-numeric id makes
        // parseInt throw NumberFormatException.
        val id = list[pos].id!!
        AppUtil.setCurrentMall(Integer.parseInt(id))
        // The host activity is recreated before the sheet dismisses itself.
        mActivity.recreate()
        dismiss()
    }

    companion object {
        fun newInstance(mActivity: Activity): SelectMallFragment {
            return SelectMallFragment(mActivity)
        }
    }

}
