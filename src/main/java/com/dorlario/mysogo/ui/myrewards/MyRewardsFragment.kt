/*
 * Shows the customer's rewards list and pages through it with the presenter. In onResume it reads
 * a cached mall list, and only when that list is nonempty and AppUtil.is_third() is true does it
 * pick the current mall and ask for page 0 with the active condition filter. The presenter answers
 * through walletResponse, which on page 0 builds a new adapter and an endless scroll listener on
 * the parent scroll view, and on later pages appends to the same list. currentPage, isLastPage and
 * condition are shared by onResume, onClickSort, loadMoreItems and walletResponse, so the page
 * number must be set before each request and still match when its reply arrives.
 */
package com.dorlario.mysogo.ui.myrewards

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.wallet.WalletItem
import com.dorlario.mysogo.data.remote.model.wallet.WalletResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailActivity
import com.dorlario.mysogo.ui.wallet.WalletSortFragment
import com.dorlario.mysogo.ui.wallet.multiwallet.MultiWalletActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.adapter.wallet.WalletAdapter
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog
import com.dorlario.mysogo.view.listener.EndlessParentScrollListener
import com.dorlario.mysogo.view.listener.WalletListener
import io.paperdb.Paper
import kotlinx.android.synthetic.main.fragment_my_rewards.*
import timber.log.Timber

class MyRewardsFragment : BaseFragmentMVP<MyRewardsPresenter>(), WalletListener,
    MyRewardsView, View.OnClickListener {
    /**
     * Backing list of the adapter and source for onClickWallet positions; replaced on page 0 and
     * appended to on later pages.
     */
    private var wallet: ArrayList<WalletItem> = ArrayList()
    private var walletAdapter: WalletAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * Zero-based page index sent as start to getWallet; reset to 0 by onResume and onClickSort and
     * raised by loadMoreItems, and walletResponse reads it to choose between replacing and
     * appending.
     */
    private var currentPage: Int = 0
    /**
     * Set when a reply carries no items; the scroll listener then stops calling loadMoreItems
     * until onResume or onClickSort resets it.
     */
    var isLastPage = false
    private var isLoading: Boolean = false
    private var mAttachOrNot: Boolean = false

    /**
     * Filter sent to the server; the default "Purchased" matches currentSelected = 1, and position
     * 0 maps to an empty string.
     */
    private var condition: String = "Purchased"
    private var walletType: String = ""

    /**
     * Sort sheet position, passed to WalletSortFragment so the sheet opens on the current choice.
     */
    private var currentSelected: Int = 1

    lateinit var homeActivity: MainActivity
    lateinit var appPreference: AppPreference

    companion object {
        fun newInstance(): MyRewardsFragment {
            return MyRewardsFragment()
        }
    }

    override fun instantiatePresenter(): MyRewardsPresenter = MyRewardsPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_my_rewards

    /**
     * The cast requires MainActivity as host, and homeActivity and appPreference are lateinit, so
     * both must be set here before any fetch uses them.
     */
    override fun afterViews() {
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(homeActivity)

        tv_filter_rewards.setOnClickListener(this)
    }

    /**
     * Both onPause and onDestroy dispose the presenter's request, so a reply that arrives after
     * the screen is left is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen starts paging again from the first page.
        currentPage = 0
        isLoading = false
        isLastPage = false

        // A null or empty cached list hides the mall selector and makes no fetch here.
        val pplist: ArrayList<MallItem>? = Paper.book().read("Mall List")
        if (pplist != null && pplist.isNotEmpty()) {
            if (AppUtil.is_third()) {
                iv_current_down.visibility = View.VISIBLE
                iv_mall_current.visibility = View.VISIBLE
                // currentMall 0 means no mall is chosen yet, so each cached mall flagged
                // defaultMall becomes the current mall, triggers a fetch and loads its icon;
                // defaultMall and id are force-unwrapped.
                if (AppUtil.currentMall == 0) {
                    for (i in pplist.indices) {
                        if (pplist[i].defaultMall!!) {
                            AppUtil.currentMall = pplist[i].id!!.toInt()
                            presenter.getWallet(
                                appPreference.getString("customer_id")!!,
                                appPreference.getString("merchant_id")!!,
                                walletType, condition, currentPage
                            )
                            Glide.with(homeActivity)
                                .load(pplist[i].inverseIcon)
                                .into(iv_mall_current)
                        }
                    }
                } else {
                    // Fetches only for the entry whose id equals the stored mall; if none matches,
                    // neither a fetch nor an icon load happens.
                    for (i in pplist.indices) {
                        if (AppUtil.currentMall == pplist[i].id!!.toInt()) {
                            presenter.getWallet(
                                appPreference.getString("customer_id")!!,
                                appPreference.getString("merchant_id")!!,
                                walletType, condition, currentPage
                            )
                            Glide.with(homeActivity)
                                .load(pplist[i].inverseIcon)
                                .into(iv_mall_current)
                        }
                    }
                }
                // The mall icon and the arrow both open the mall selection dialog; only the arrow
                // also sets it to close on an outside touch.
                iv_mall_current.setOnClickListener {
                    val dialog = CurrentMallSelectDialog(homeActivity)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()
                    dialog.setCancelable(true)
                }
                iv_current_down.setOnClickListener {
                    val dialog = CurrentMallSelectDialog(homeActivity)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                }
            } else {
                iv_current_down.visibility = View.GONE
                iv_mall_current.visibility = View.GONE
            }
        } else {
            iv_current_down.visibility = View.GONE
            iv_mall_current.visibility = View.GONE
        }

        // Logged on every resume, whichever branch ran.
        LogSOGOEvents.doEventLog(requireActivity(), "my_rewards")
    }

    /**
     * Maps the sheet position to a filter, e.g. pos 2 gives "Used"; a position outside 0..3 leaves
     * condition and currentSelected as they were but still reloads page 0.
     */
    override fun onClickSort(pos: Int) {
        when (pos) {
            0 -> {
                condition = ""
            }

            1 -> {
                condition = "Purchased"
            }

            2 -> {
                condition = "Used"
            }

            3 -> {
                condition = "Expired"
            }
        }

        if (pos in 0..3) currentSelected = pos

        // A new filter starts again from the first page
        currentPage = 0
        isLastPage = false

        // Here the merchant id is read through homeActivity.appPreference, while onResume uses the
        // fragment's own appPreference.
        presenter.getWallet(
            appPreference.getString("customer_id")!!,
            homeActivity.appPreference.getString("merchant_id")!!,
            walletType, condition, currentPage
        )
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_filter_rewards -> {
                // Passing this as listener routes the chosen position back to onClickSort.
                val walletSortFragment = WalletSortFragment(currentSelected, this)
                walletSortFragment.show(homeActivity.supportFragmentManager, walletSortFragment.tag)
            }
        }
    }

    override fun walletResponse(walletResponse: WalletResponse) {
        isLoading = false
        if (view != null) {
            if (walletResponse.status.equals(getString(R.string.api_success))) {
                // A nonempty page 0 rebuilds the list and adapter; any later page is appended.
                if (walletResponse.wallet!!.size > 0) {
                    if (currentPage == 0) {
                        // A fresh list is created so the adapter built below holds it instead of
                        // the earlier one.
                        wallet = ArrayList()
                        wallet.clear()

                        rv_my_rewards.visibility = View.VISIBLE
                        tv_empty_wallet.visibility = View.GONE

                        wallet.addAll(walletResponse.wallet!!)
                        if (wallet.isEmpty()) {
                            rv_my_rewards.visibility = View.GONE
                            tv_empty_wallet.visibility = View.VISIBLE
                        }

                        walletAdapter = WalletAdapter(wallet, this)
                        mLayoutManager = LinearLayoutManager(activity, LinearLayout.VERTICAL, false)
                        rv_my_rewards.layoutManager = mLayoutManager
                        rv_my_rewards.adapter = walletAdapter
                        rv_my_rewards.setHasFixedSize(true)
                        // Nested scrolling is off so sv_wallet does the scrolling, which is why
                        // the endless listener is attached to that parent view with the list's
                        // layout manager.
                        rv_my_rewards.isNestedScrollingEnabled = false
                        sv_wallet.setOnScrollChangeListener(object : EndlessParentScrollListener(
                            mLayoutManager!!
                        ) {
                            // The isLastPage check stops further requests once an empty page has
                            // come back.
                            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                                if (!isLastPage) {
                                    loadMoreItems()
                                }
                            }

                            override fun onScrollChanged() {}

                        }
                        )
                    } else {
                        Timber.v("wallet add all")
                        // Items are added to the same list the adapter holds, then the whole list
                        // is redrawn.
                        wallet.addAll(walletResponse.wallet!!)

                        walletAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // An empty page marks the end; on page 0 it also means the filter has no
                    // items, so e.g. "Expired" with nothing expired shows the empty text.
                    isLastPage = true
                    if (currentPage == 0) {
                        rv_my_rewards.visibility = View.GONE
                        tv_empty_wallet.visibility = View.VISIBLE
                    }
                }
            } else {
                // A non-success status shows the empty text but leaves the current list and paging
                // state unchanged.
                tv_empty_wallet.visibility = View.VISIBLE
            }
        } else {
            tv_empty_wallet.visibility = View.VISIBLE
        }
    }

    /**
     * units "1" opens one reward's detail by id; any other value opens the multi-wallet screen by
     * cid with the current condition.
     */
    override fun onClickWallet(pos: Int) {
        if (wallet[pos].units == "1")
            MyRewardDetailActivity.startMyRewardDetailActivity(requireActivity(), wallet[pos].id!!, wallet[pos].type!!, null, null)
        else
            MultiWalletActivity.startMultiWalletActivity(requireActivity(), wallet[pos].cid!!, wallet[pos].type!!, condition)
    }

    /**
     * currentPage is raised before the request so the reply is appended, e.g. the first scroll
     * after page 0 sends start 1.
     */
    internal fun loadMoreItems() {
        isLoading = true

        //Increment page index to load the next one
        currentPage += 1

        presenter.getWallet(
            appPreference.getString("customer_id")!!,
            homeActivity.appPreference.getString("merchant_id")!!,
            walletType, condition, currentPage
        )
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        Timber.i("show Loading Wallet")
        progress.visibility = View.VISIBLE
    }

    /**
     * Also hides the progress dialog, not just the inline progress view.
     */
    override fun hideLoading() {
        Timber.i("hide Loading Wallet")
        hideProgressDialog()
        progress.visibility = View.GONE
    }
}
