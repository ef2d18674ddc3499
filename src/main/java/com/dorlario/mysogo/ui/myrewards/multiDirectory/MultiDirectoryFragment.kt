/*
 * Shows a vertical list of merchants loaded from Paper storage and opens the directory detail
 * screen for the one tapped. afterViews reads the list into shopList and attaches the adapter only
 * when the list has items. The adapter reports taps through onSelectedMerchant as positions into
 * that same shopList. The back image pops the host activity's fragment back stack, and errors
 * passed in through the view interface are shown with ServerErrorUtils dialogs.
 */
package com.dorlario.mysogo.ui.myrewards.multiDirectory

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.detail.MerchantItem
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.reward.MultiMerchantAdapter
import com.dorlario.mysogo.view.listener.MultiMerchantListener
import io.paperdb.Paper

class MultiDirectoryFragment : BaseFragmentMVP<MultiDirectoryPresenter>(), MultiDirectoryView, View.OnClickListener, MultiMerchantListener {
    private lateinit var appPreference: AppPreference
    private lateinit var mainActivity: MyRewardDetailActivity

    private var shopList: ArrayList<MerchantItem> = arrayListOf()

    override fun instantiatePresenter(): MultiDirectoryPresenter {
        return MultiDirectoryPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_merchant_multiple
    }

    override fun afterViews() {
        // The host must be a MyRewardDetailActivity, since any other host makes this cast throw.
        mainActivity = activity as MyRewardDetailActivity
        appPreference = AppPreference.getInstance(mainActivity)

        requireView().findViewById<ImageView>(R.id.iv_list_back).setOnClickListener(this)

        // The list must already be stored under this key before the fragment is shown. It is kept
        // in the field so that tap positions resolve against the same items the adapter shows.
        shopList = Paper.book().read<ArrayList<MerchantItem>>("MULTIMERCHANT_LIST")

        // With an empty list the RecyclerView gets no layout manager or adapter, so nothing is
        // drawn.
        if (shopList.isNotEmpty()) {
            val adapter = MultiMerchantAdapter(shopList,this)
            requireView().findViewById<RecyclerView>(R.id.rv_merchant_multiple).layoutManager = LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_merchant_multiple).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rv_merchant_multiple).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rv_merchant_multiple).isNestedScrollingEnabled = false
        }

    }

    override fun onClick(v: View?) {
        // Only a click on the back image does anything here.
        if (v == requireView().findViewById<ImageView>(R.id.iv_list_back)) {
            mainActivity.supportFragmentManager.popBackStack()
        }
    }

    override fun onSelectedMerchant(pos: Int) {
        // pos indexes shopList, and the merchant's id must be non-null because it is what the
        // detail screen is opened with.
        val id = shopList[pos].id!!

        DirectoryDetailActviity.startDirectoryDetailActivity(mainActivity, id)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }
}
