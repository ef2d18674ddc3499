/*
 * Shows the surveys for the stored customer and opens a chosen survey in a web view. Each onResume
 * shows the progress bar and starts a coroutine on the IO dispatcher that calls getSurvey; each UI
 * change switches back to Main. On success the response's survey list is bound to a vertical
 * RecyclerView through SurveyAdapter, with this activity as SurveyListener, so taps arrive at
 * onSurveyClicked. Failures go through ServerErrorUtils or showError, and the presenter does no
 * work here.
 */
package com.dorlario.mysogo.ui.survey

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.survey_list.Survey
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.adapter.SurveyAdapter
import com.dorlario.mysogo.view.listener.SurveyListener

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class SurveyActivity : BaseActivityMVP<SurveyPresenter>(), SurveyView, View.OnClickListener, SurveyListener {

    /**
     * Assigned in afterViews and read in onResume to build the request; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var appPreference: AppPreference

    override fun instantiatePresenter(): SurveyPresenter {
        return SurveyPresenter(this)
    }

    override fun getLayoutId() = R.layout.activity_survey

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)
        findViewById<ImageView>(R.id.iv_invite_back).setOnClickListener(this)
        LogSOGOEvents.doEventLog(this, "survey")
    }

    override fun onResume() {
        super.onResume()
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        // Runs on every resume, so returning from a survey page reloads the list; lifecycleScope
        // cancels the coroutine when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = try {
                AppUtil.getRetrofit().getSurvey(
                        AppUtil.getVCKey(),
                        AppUtil.unixTimeStamp().toString(),
                        appPreference.getString("customer_id", "") ?: ""
                )
            } catch (e: HttpException) {
                Log.d("MC_",e.localizedMessage)
                // HTTP and IO failures are logged, the progress bar is hidden and an error is
                // shown.
                withContext(Dispatchers.Main) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    // HttpException carries the HTTP status code, which ServerErrorUtils maps to a
                    // message.
                    ServerErrorUtils.showCodeOutOfRangeError(e.code(), this@SurveyActivity)
                }
                // Leaving the launch block makes each catch branch end the coroutine, so below
                // this point response always holds a real response.
                return@launch
            } catch (e: IOException) {
                Log.d("MC_",e.localizedMessage)
                withContext(Dispatchers.Main) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    // Falls back to toString when the exception has no message.
                    showError(e.localizedMessage ?: e.toString())
                }
                return@launch
            }
            // The progress bar is hidden before the result is checked, so it disappears on both
            // the success path and the error-code path.
            withContext(Dispatchers.Main) {
                findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
            // Needs a 2xx code and a body; a 404, or a 200 with no body, goes to the error branch
            // with its code.
            if (response.isSuccessful && response.body() != null) {
                withContext(Dispatchers.Main) {
                    val itemMap = response.body()!!

                    val items = itemMap.survey
                    // Passing the activity as listener routes item taps to onSurveyClicked.
                    val theAdapter = SurveyAdapter(items, this@SurveyActivity)
                    // The layout manager and adapter are replaced on each successful resume, so
                    // the list always shows the latest response.
                    findViewById<RecyclerView>(R.id.rv_survey).layoutManager = LinearLayoutManager(this@SurveyActivity, RecyclerView.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rv_survey).adapter = theAdapter
                    findViewById<RecyclerView>(R.id.rv_survey).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.rv_survey).isNestedScrollingEnabled = false
                }
            } else {
                withContext(Dispatchers.Main) {
                    ServerErrorUtils.showCodeOutOfRangeError(response.code(), this@SurveyActivity)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Compares v to the back button by equality; clicks from any other view do nothing.
        when (v) {
            findViewById<ImageView>(R.id.iv_invite_back) -> finish()
        }
    }

    /**
     * Back closes this screen directly instead of going through the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun onSurveyClicked(item: Survey) {
        // Opens the survey URL titled "Survey", then logs the detail event.
        CommonWebviewActivity.startCommonWebviewActivity(this, "Survey", item.url)
        LogSOGOEvents.doEventLog(this, "survey_detail")
    }
}
