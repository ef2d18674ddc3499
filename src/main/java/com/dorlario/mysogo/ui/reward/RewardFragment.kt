/*
 * Shows a paged list of rewards for the stored customer and merchant, which can be filtered by a
 * category picked from a bottom sheet. Requests go through RewardPresenter, and results return in
 * getRewardResponse. That method builds a new list for page 0 and appends later pages as the
 * parent scroll view nears its end. onResume resets paging, chooses the current mall and requests
 * page 0. Picking a category resets paging and requests again. The fields currentPage, isLastPage,
 * categoryId and reward are shared by all of these paths.
 */
package com.dorlario.mysogo.ui.reward

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.reward.RewardResponse
import com.dorlario.mysogo.data.remote.model.reward.RewardsItem
import com.dorlario.mysogo.data.remote.model.reward.category.RewardCategory
import com.dorlario.mysogo.data.remote.model.reward.category.RewardCategoryResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.adapter.reward.RewardAdapter
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog
import com.dorlario.mysogo.view.listener.EndlessParentScrollListener
import com.dorlario.mysogo.view.listener.RewardListener

import io.paperdb.Paper

import kotlinx.android.synthetic.main.fragment_reward.*

import timber.log.Timber

class RewardFragment : BaseFragmentMVP<RewardPresenter>(), RewardView,
    RewardListener, View.OnClickListener {
    lateinit var appPreference: AppPreference
    /**
     * This is the page index sent with every getReward call. A value of 0 makes the next response
     * replace the list, and any higher value makes it append.
     */
    private var currentPage: Int = 0
    /**
     * This is the position of the last chosen category. It is handed to the sheet so the adapter
     * can mark it.
     */
    private var currentSelected = 0
    lateinit var homeActivity: MainActivity
    /**
     * Set once a page comes back empty, and it blocks loadMoreItems from then on. Only
     * onClickCategory and onResume clear it.
     */
    var isLastPage = false
    private var isLoading: Boolean = false
    private var mAttachOrNot: Boolean = false
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * The adapter holds this same list object, so appending to it in place and then calling
     * notifyDataSetChanged shows the new rows.
     */
    lateinit var reward: ArrayList<RewardsItem>
    private var rewardAdapter: RewardAdapter? = null
    /**
     * Filled from the category response. onClickCategory reads it by the position the sheet
     * reports.
     */
    lateinit var rewardCategory: List<RewardCategory>
    private var rewardSize: Int = 0
    /**
     * This category filter is sent with every reward request. It is cleared only on the first
     * resume and kept after that.
     */
    private var categoryId: String = ""
    private var categoryName = ""
    private var isFirstLoad = true

    companion object {
        fun newInstance(): RewardFragment {
            return RewardFragment()
        }
    }

    override fun getRewardResponse(rewardResponse: RewardResponse) {
        isLoading = false

        // A response can arrive after the view is gone, and then the synthetic view lookups would
        // have nothing to find, so the whole body is skipped.
        if (view != null) {
            // check fragment is alive or null
            if (rewardResponse.status.equals(getString(R.string.api_success))) {
                if (rewardResponse.rewards!!.size > 0) {
                    rewardSize = rewardResponse.rewards!!.size
                    rv_reward.visibility = View.VISIBLE
                    tv_empty_reward.visibility = View.GONE
                    // On page 0 a new adapter and layout manager are built, which replaces any
                    // list left from an earlier category.
                    if (currentPage == 0) {
                        reward = rewardResponse.rewards!!
                        rewardAdapter = RewardAdapter(
                            reward, this@RewardFragment
                        )
                        mLayoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
                        rv_reward.layoutManager = mLayoutManager
                        rv_reward.adapter = rewardAdapter
                        rv_reward.setHasFixedSize(true)

                        // The RecyclerView does not scroll by itself here; sv_rewards scrolls it.
                        // The listener on sv_rewards is given the layout manager and calls
                        // onLoadMore as the end comes near.
                        rv_reward.isNestedScrollingEnabled = false
                        sv_rewards.setOnScrollChangeListener(object :
                            EndlessParentScrollListener(mLayoutManager!!) {
                            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                                if (!isLastPage) {
                                    loadMoreItems()
                                }
                            }

                            override fun onScrollChanged() {}
                        })
                    } else {
                        // Later pages are added to the shared list in place.
                        reward.addAll(rewardResponse.rewards!!)
                        rewardAdapter!!.notifyDataSetChanged()
                    }
                } else {
                    // An empty page ends paging. For example, if pages 0 and 1 return items and
                    // page 2 returns none, isLastPage becomes true and no page 3 is requested. The
                    // empty label appears only when page 0 itself is empty.
                    if (currentPage == 0) {
                        rv_reward.visibility = View.GONE
                        tv_empty_reward.visibility = View.VISIBLE
                    }
                    isLastPage = true
                }
            } else {
                // A status other than success shows the empty label but leaves the list's
                // visibility as it was.
                tv_empty_reward.visibility = View.VISIBLE
            }
        }
    }

    override fun getRewardCategoryResponse(rewardCategoryResponse: RewardCategoryResponse) {
        if (rewardCategoryResponse.status.equals(getString(R.string.api_success))) {
            rewardCategory = rewardCategoryResponse.result!!
            // The sheet is given this fragment as its listener and the last selection, so a tap
            // comes back to onClickCategory.
            val rewardCategoryFrag = RewardCategoryFragment(rewardCategory, this@RewardFragment, currentSelected)
            rewardCategoryFrag.show(homeActivity.supportFragmentManager, rewardCategoryFrag.tag)
        } else {
            AppUtil.showAlertDialog(
                requireActivity(), getString(R.string.app_name),
                rewardCategoryResponse.message!!
            )
        }
    }

    override fun onClickReward(pos: Int, imageView: ImageView, imageUrl: Bitmap) {
        // pos refers to the same list the adapter shows, so it indexes reward directly.
        val rewardId: String = reward[pos].id!!
        RewardDetailActivity.startRewardDetailActivity(requireActivity(), rewardId, imageView, imageUrl)
    }

    override fun onClickCategory(pos: Int) {
        hideProgressDialog()
        // Paging is reset before the request so the response takes the page 0 path and rebuilds
        // the adapter for the new category.
        currentPage = 0
        currentSelected = pos
        isLastPage = false

        tv_filter_rewards.visibility = View.VISIBLE

        if (pos == 0) {
            tv_filter_rewards.visibility = View.VISIBLE
        }

        // The id and title are asserted non-null. The title becomes the filter label's text.
        categoryId = rewardCategory[pos].id!!
        categoryName = rewardCategory[pos].title!!
        tv_filter_rewards.text = categoryName

        val customerId: String? = appPreference.getString("customer_id")
        val merchantId: String? = appPreference.getString("merchant_id")

        presenter.getReward(customerId!!, merchantId!!, "", "", "", "",categoryId, currentPage)

    }

    override fun onClick(v: View?) {
        // The filter label is the only view this listener is registered on. The category response
        // from this request is what opens the sheet.
        if (v == tv_filter_rewards) {
            val merchantId: String? = appPreference.getString("merchant_id")
            presenter.getRewardCategory(merchantId!!)
        }
    }

    override fun afterViews() {
        // The host must be MainActivity; the cast fails otherwise.
        homeActivity = (activity as MainActivity?)!!

        appPreference = AppPreference.getInstance(homeActivity)
        // Starting with an empty list means reward is set before any response arrives.
        reward = ArrayList()

        val userName = appPreference.getString("user_name")
        val point = appPreference.getString("point")
        // The navigation header is updated only when both the user name and the point value are
        // stored and non-empty.
        if (!userName.isNullOrEmpty()) {
            if (!point.isNullOrEmpty()) {
                homeActivity.setNavHeader(userName, point)
            }
        }

        tv_filter_rewards.visibility = View.VISIBLE
        tv_filter_rewards.setOnClickListener(this)
    }


    fun loadMoreItems() {
        isLoading = true
        // The page number is increased before the request, so after page 0 the next call asks for
        // page 1.
        currentPage += 1

        val customerId: String? = appPreference.getString("customer_id")
        val merchantId: String? = appPreference.getString("merchant_id")

        presenter.getReward(customerId!!, merchantId!!, "", "", "", "",categoryId, currentPage)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reward
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        Timber.i("show Loading Reward")
        progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        Timber.i("hide Loading Reward")
        hideProgressDialog()
        progress.visibility = View.GONE
    }

    override fun instantiatePresenter(): RewardPresenter {
        return RewardPresenter(this)
    }

    /**
     * The presenter is told on every pause as well as on destroy. Because onResume requests page 0
     * again, the list is rebuilt on each return.
     */
    override fun onPause() {
        super.onPause()

        hideProgressDialog()

        presenter.onViewDestroyed()
    }

    /**
     * Each resume restarts from page 0 with paging turned back on, keeping the chosen category.
     */
    override fun onResume() {
        super.onResume()

        Timber.v("onResume Reward")
        currentPage = 0
        // isFirstLoad makes the filter clear happen once per fragment instance.
        if (isFirstLoad) {
            categoryId = ""
            isFirstLoad = false
        }
        isLoading = false
        isLastPage = false

        // The mall list comes from Paper storage. If it is null or empty, or if AppUtil.is_third()
        // is false, the mall icons are hidden and onResume sends no reward request.
        val mall_list = Paper.book().read<ArrayList<MallItem>>("Mall List")

        if (!mall_list.isNullOrEmpty()) {
            if (AppUtil.is_third()) {
                iv_current_down.visibility = View.VISIBLE
                iv_mall_current.visibility = View.VISIBLE
                // A currentMall of 0 means no mall has been chosen yet. Each mall marked as
                // default sets currentMall to its id and sends a request. For example, with malls
                // 3 and 7 where 7 is the default, currentMall becomes 7 and one request is sent.
                if (AppUtil.currentMall == 0) {
                    // no mall chosen yet: fall back to the default mall
                    for (i in 0 until mall_list.size) {
                        if (mall_list[i].defaultMall!!) {
                            AppUtil.currentMall = mall_list[i].id!!.toInt()
                            val customerId: String? = appPreference.getString("customer_id")
                            val merchantId: String? = appPreference.getString("merchant_id")
                            presenter.getReward(customerId!!, merchantId!!, "", "", "", "",categoryId, currentPage)
                            Glide.with(homeActivity).load(mall_list[i].inverseIcon).into(iv_mall_current)
                        }
                    }
                } else {

                    // Only the mall whose id equals currentMall sends a request and loads its
                    // icon. If no id matches, nothing loads.
                    for (i in 0 until mall_list.size) {
                        if (AppUtil.currentMall == mall_list[i].id!!.toInt()) {
                            val customerId: String? = appPreference.getString("customer_id")
                            val merchantId: String? = appPreference.getString("merchant_id")
                            presenter.getReward(customerId!!, merchantId!!, "", "", "", "",categoryId, currentPage)
                            Glide.with(homeActivity).load(mall_list[i].inverseIcon).into(iv_mall_current)
                        }
                    }

                }

                // Both icons open the same mall selection dialog. Only the dialog opened from the
                // arrow is also set to close on an outside touch.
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

        // An event named "rewards" is logged on every resume.
        LogSOGOEvents.doEventLog(requireActivity(), "rewards")
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()

        presenter.onViewDestroyed()
    }
}
