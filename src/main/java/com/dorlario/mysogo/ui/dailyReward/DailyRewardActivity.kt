/*
 * Shows the customer's daily check-in rewards and lets them check in once per day. afterViews asks
 * the presenter for the reward data. dailyRewardResponse then fills the weekly list, fills the
 * history list when there is one, and records whether today is already claimed. The check-in
 * button uses that flag to either show an alert or call the presenter. A successful check-in shows
 * a dialog, and dismissing it restarts this activity so the data is fetched again.
 */
package com.dorlario.mysogo.ui.dailyReward

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.dailyReward.DailyRewardResponse
import com.dorlario.mysogo.data.remote.model.dailyReward.HistoryItem
import com.dorlario.mysogo.data.remote.model.dailyReward.WeekItem
import com.dorlario.mysogo.data.remote.model.daily_check_in.DailyCheckInResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.adapter.dailyReward.RewardHistoryAdapter
import com.dorlario.mysogo.view.adapter.dailyReward.WeeklyCheckInAdapter
import kotlinx.android.synthetic.main.activity_daily_reward.*
import kotlinx.android.synthetic.main.dialog_checkin_success.view.*

class DailyRewardActivity : BaseActivityMVP<DailyRewardPresenter>(), DailyRewardView,
    View.OnClickListener {

    // Set only from claimedToday in the reward response; while it is false, tapping the button
    // sends a check-in request.
    private var checkedIn = false
    lateinit var appPreference:AppPreference
    // Both lists only grow through addAll; the screen is refreshed by starting a new activity
    // instance rather than by reloading into these lists.
    private var weekList = ArrayList<WeekItem>()
    private var historyList = ArrayList<HistoryItem>()
    override fun showError(error: Int) {
        super.showError(error)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_daily_reward
    }

    override fun instantiatePresenter(): DailyRewardPresenter {
        return DailyRewardPresenter(this);
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)
        iv_back.setOnClickListener(this)
        tv_checkin_btn.setOnClickListener(this)
        // Requires customer_id in preferences; the !! throws if it is missing.
        presenter.getDailyRewards(appPreference.getString("customer_id")!!)
        LogSOGOEvents.doEventLog(this,"daily_rewards")
    }

    override fun onClick(v: View?) {
        when(v){
            iv_back->{
                finish()
            }
            tv_checkin_btn->{
                // Until the reward response arrives checkedIn is false, so an early tap goes
                // straight to checkIn.
                if (checkedIn)
                    AppUtil.showAlertDialog(this,"","Today's Check-in Points has been rewarded.")
                else
                    presenter.checkIn(appPreference.getString("customer_id")!!)
            }
        }
    }

    // Finishing directly makes the system back action behave like the back icon.
    override fun onBackPressed() {
        finish()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun dailyRewardResponse(dailyRewardResponse: DailyRewardResponse) {
        // Any status other than "success" shows the server message instead. On their paths,
        // message, claimedToday and weeks are forced non-null with !!.
        if (dailyRewardResponse.status.equals("success")){
            checkedIn = dailyRewardResponse.claimedToday!!
            if (checkedIn){
                // Gray marks today as claimed, and the primary colour marks it as still available.
                tv_checkin_btn.setBackgroundResource(R.drawable.rounded_gray)
            }else{
                tv_checkin_btn.setBackgroundResource(R.drawable.rounded_primary)
            }
            weekList.addAll(dailyRewardResponse.weeks!!)
            var checkInAdapter = WeeklyCheckInAdapter(weekList)
            rv_checkin_history.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false))
            rv_checkin_history.setAdapter(checkInAdapter)
            rv_checkin_history.setHasFixedSize(true)
            // With nested scrolling off, the list scrolls with its enclosing layout rather than on
            // its own.
            rv_checkin_history.setNestedScrollingEnabled(false)

            // A null or empty history hides the whole history section instead of showing an empty
            // list.
            if (!dailyRewardResponse.checkInHistory.isNullOrEmpty()){
                cl_reward_history.visibility = View.VISIBLE
                historyList.addAll(dailyRewardResponse.checkInHistory!!)
                var rewardHistoryAdapter = RewardHistoryAdapter(historyList)
                rv_reward_history.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false))
                rv_reward_history.setAdapter(rewardHistoryAdapter)
                rv_reward_history.setHasFixedSize(true)
                rv_reward_history.setNestedScrollingEnabled(false)
            }else{
                cl_reward_history.visibility = View.GONE
            }
        }else{
            AppUtil.showAlertDialog(this,"",dailyRewardResponse.message!!)
        }
    }

    override fun checkInResponse(commonResponse: DailyCheckInResponse) {
        if (commonResponse.status.equals("success")){
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogLayout = inflater.inflate(R.layout.dialog_checkin_success, null)
            builder.setView(dialogLayout)
            Log.d("MC_","Daily message = " + commonResponse.message)
            // Falls back to a fixed encouragement text when the server sends no message.
            dialogLayout.tv_success_text.text = commonResponse.message?:"Check-in tomorrow to get more Point Rewards."
            val dialog: AlertDialog = builder.create()
            if (dialog.getWindow() != null) {
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialogLayout.tv_btn_proceed.setOnClickListener {
                dialog.dismiss()
            }
            // Reload the screen so the updated check-in state is shown
            dialog.setOnDismissListener { di ->
                startActivity(Intent(this@DailyRewardActivity, DailyRewardActivity::class.java))
                // Finishing after the start replaces this screen, so back does not return to the
                // stale state. The listener runs on any dismissal, not just the proceed button.
                finish()
            }

            dialog.show()
        }else{
            AppUtil.showAlertDialog(this,"",commonResponse.message!!)
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }
}
