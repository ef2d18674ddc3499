/*
 * Hosts the wallet screen as a three-tab pager (rewards, my rewards, jewel box) backed by
 * JewelBoxTabPagerAdapter and WalletPresenter. afterViews wires the menu button, records the
 * starting tab in AppPreference under wallet_tab and builds the tabs. onResume rebuilds the pager
 * and restores the stored tab, but only after setUserVisibleHint has marked the fragment visible.
 * The presenter's subscription is released through onViewDestroyed on both pause and destroy, and
 * the loading callbacks only log or close the progress dialog.
 */
package com.dorlario.mysogo.ui.wallet

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.reward.RewardResponse
import com.dorlario.mysogo.data.remote.model.wallet.WalletItem
import com.dorlario.mysogo.data.remote.model.wallet.WalletResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.jewelbox.JewelBoxFragment
import com.dorlario.mysogo.ui.myrewards.MyRewardsFragment
import com.dorlario.mysogo.ui.reward.RewardFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.wallet.JewelBoxTabPagerAdapter
import com.dorlario.mysogo.view.adapter.wallet.WalletAdapter

import timber.log.Timber

class WalletFragment : BaseFragmentMVP<WalletPresenter>(), WalletView, View.OnClickListener {
    private lateinit var appPreference: AppPreference
    private var walletAdapter: WalletAdapter? = null
    private var wallet: ArrayList<WalletItem> = ArrayList()
    private var mLayoutManager: LinearLayoutManager? = null
    private var isLoading = false
    private var isLastPage = false
    private var condition = ""
    private var currentSelected = 0
    private var currentPage = 0

    lateinit var homeActivity: MainActivity
    /**
     * Mirrors the last visibility hint; onResume rebuilds the tabs only while this is true.
     */
    private var mAttachOrNot = false
    lateinit var rewardsFragment: RewardFragment
    lateinit var myRewardsFragment: MyRewardsFragment
    lateinit var jewelBoxFragment: JewelBoxFragment

    override fun getLayoutId(): Int = R.layout.fragment_wallet

    override fun walletResponse(walletResponse: WalletResponse) {
    }

    override fun getRewardResponse(rewardResponse: RewardResponse) {
        TODO("not implemented")
    }

    /**
     * The qualified super call picks WalletView's own showError implementation for integer errors.
     */
    override fun showError(i: Int) {
        super<WalletView>.showError(i)
    }

    override fun onClick(v: View?) {
        // The clicked view is compared by equality with the burger icon. On a match a fresh
        // MainActivity is started and the host activity is finished, so back does not return here.
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_burger) -> {
                startActivity(Intent(requireActivity(), MainActivity::class.java))
                activity?.finish()
            }
        }
    }

    override fun afterViews() {
        // The cast throws if the fragment is hosted by any other activity.
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(homeActivity)
        requireView().findViewById<ImageView>(R.id.iv_burger).setOnClickListener(this)

        // Stores the current page as a decimal string, which onResume parses back with toInt, so
        // the value must stay numeric. On a first run currentPage is still 0.
        appPreference.putString("wallet_tab", currentPage.toString())

        // New instances replace any earlier ones each time afterViews or onResume builds the
        // pager.
        rewardsFragment = RewardFragment.newInstance()
        myRewardsFragment = MyRewardsFragment.newInstance()
        jewelBoxFragment = JewelBoxFragment.newInstance()

        requireView().findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_FILL
        requireView().findViewById<ViewPager>(R.id.pager).adapter = JewelBoxTabPagerAdapter(this, childFragmentManager)
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pager))
        // The !! requires the pager adapter to supply at least three pages. setupWithViewPager
        // recreates the tabs, so the titles must be set after it.
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.text = getString(R.string.text_rewards)
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.text = getString(R.string.text_my_rewards)
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.text = getString(R.string.text_jewel_box)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun instantiatePresenter() = WalletPresenter(this)

    override fun showLoading() {
        Timber.i("show Loading Wallet")
    }

    override fun hideLoading() {
        Timber.i("hide Loading Wallet")
        hideProgressDialog()
    }

    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        // Pausing disposes the presenter's subscription, so its Rx stream stops delivering results
        // while the fragment is in the background.
        presenter.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()

        // Runs only when the last setUserVisibleHint call passed true. It resets the paging state,
        // then repeats the pager setup from afterViews because the adapter is replaced.
        if (mAttachOrNot) {
            currentPage = 0
            isLastPage = false
            isLoading = false
            condition = ""

            rewardsFragment = RewardFragment.newInstance()
            myRewardsFragment = MyRewardsFragment.newInstance()
            jewelBoxFragment = JewelBoxFragment.newInstance()

            requireView().findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_FILL
            requireView().findViewById<ViewPager>(R.id.pager).adapter = JewelBoxTabPagerAdapter(this, childFragmentManager)
            requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pager))
            requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.text = getString(R.string.text_rewards)
            requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.text = getString(R.string.text_my_rewards)
            requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.text = getString(R.string.text_jewel_box)


            // Restores the tab saved under wallet_tab, and an empty or missing value keeps page 0.
            // For example, a stored "2" reopens the jewel box tab.
            val tab = appPreference.getString("wallet_tab")
            if (!tab.isNullOrEmpty()) {
                currentPage = appPreference.getString("wallet_tab")!!.toInt()
            }

            requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(currentPage)
        }
    }

    /**
     * Besides recording visibility in mAttachOrNot, a visible fragment whose view exists and that
     * is not loading gets an empty wallet list and reset paging state.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mAttachOrNot = isVisibleToUser

        if (isVisibleToUser && !isLoading && view != null) {
            wallet = ArrayList()
            currentPage = 0
            isLastPage = false
            isLoading = false
            condition = ""

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }


}
