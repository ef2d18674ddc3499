/*
 * Shows a list of merchants that was saved earlier in the Paper book under "MULTIMERCHANT_LIST",
 * inside a RewardDetailActivity. The list is read once in afterViews and given to
 * MultiMerchantAdapter, which reports row taps back through onSelectedMerchant. A tap opens the
 * directory detail screen for that merchant, and the back icon pops this fragment off the
 * activity's back stack. The presenter has no calls here, so the data must already be stored under
 * that key before the fragment is shown.
 */
package com.dorlario.mysogo.ui.reward.multiMerchant

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.detail.MerchantItem
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.reward.MultiMerchantAdapter
import com.dorlario.mysogo.view.listener.MultiMerchantListener
import io.paperdb.Paper
import kotlinx.android.synthetic.main.fragment_merchant_multiple.*

/**
 * A simple [Fragment] subclass.
 */
class MultiMerchantFragment : BaseFragmentMVP<MultiMerchantPresenter>(), MultiMerchantView, View.OnClickListener, MultiMerchantListener {


    private lateinit var mainActivity: RewardDetailActivity
    private lateinit var appPreference: AppPreference
    // Holds the same list the adapter shows, so adapter positions can index into it directly.
    private var shopList = ArrayList<MerchantItem>()

    override fun instantiatePresenter(): MultiMerchantPresenter {
        return MultiMerchantPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_merchant_multiple
    }

    override fun afterViews() {
        // The cast throws if this fragment is hosted by any activity other than
        // RewardDetailActivity.
        mainActivity = activity as RewardDetailActivity
        appPreference = AppPreference.getInstance(mainActivity)

        iv_list_back.setOnClickListener(this)
        shopList = Paper.book().read("MULTIMERCHANT_LIST")

        // With an empty list no layout manager or adapter is set, so the list area stays blank.
        if (!shopList.isNullOrEmpty()) {
            rv_merchant_multiple.layoutManager = LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false)
            val merchantAdapter = MultiMerchantAdapter(shopList, this)
            rv_merchant_multiple.adapter = merchantAdapter
            rv_merchant_multiple.setHasFixedSize(true)
            // Nested scrolling is turned off so the list scrolls with its parent rather than on
            // its own.
            rv_merchant_multiple.isNestedScrollingEnabled = false
        }
    }

    override fun onClick(v: View) {
        when (v) {
            iv_list_back -> {
                mainActivity.supportFragmentManager.popBackStack()
            }
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun onSelectedMerchant(pos : Int) {
        // The position comes from the adapter built on shopList. A merchant with a null id throws
        // here.
        DirectoryDetailActviity.startDirectoryDetailActivity(mainActivity,shopList[pos].id!!)
    }

}
