/*
 * Shows the treatment screen from bundled JSON resources rather than from the network. afterViews
 * parses the category file and lists the categories. A category tap either shows an info dialog or
 * parses the treatment file into a results list, which replaces the category panel. Tapping a
 * treatment opens its URL in a web view activity. The loadFirstScreen flag decides whether
 * onResume returns to the category panel or keeps the results, and the presenter adds nothing
 * beyond its base.
 */
package com.dorlario.mysogo.ui.treatment

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.treatment.CategoriesItem
import com.dorlario.mysogo.data.remote.model.treatment.TreatmentCategoryResponse
import com.dorlario.mysogo.data.remote.model.treatment.TreatmentsItem
import com.dorlario.mysogo.data.remote.model.treatment.TreatmentsResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.treatment.TreatmentAdapter
import com.dorlario.mysogo.view.adapter.treatment.TreatmentCategoryAdapter
import com.dorlario.mysogo.view.listener.TreatmentListener

class TreatmentFragment : BaseFragmentMVP<TreatmentPresenter>(), TreatmentView, TreatmentListener, View.OnClickListener {

    lateinit var appPreference: AppPreference
    lateinit var homeActivity: MainActivity
    private var mAttachOrNot: Boolean = false
    /**
     * Assigned only in afterViews when the parsed status is "success", and indexed by tap position
     * in onClickTreatmentCategory.
     */
    lateinit var treatmentCategories: ArrayList<CategoriesItem>
    private var categoryId = ""
    private var categoryName = ""
    private var firstTime = true
    /**
     * Set only after category 2 is tapped. onClickTreatment indexes it with positions from the
     * adapter built on this same list.
     */
    lateinit var treatmentItems: ArrayList<TreatmentsItem>
    /**
     * Cleared just before opening a web view, so the next onResume keeps the results panel instead
     * of resetting to categories.
     */
    private var loadFirstScreen = true
    override fun getLayoutId() = R.layout.fragment_treatments

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun onClickTreatmentCategory(pos: Int) {
        // Only the third category loads a local treatment list; categories 0, 1, 3 and 4 show an info dialog
        if(pos == 0 || pos == 1) {
            AppUtil.showAlertWithTitleDialog(homeActivity, getString(R.string.text_treatments), getString(R.string.text_content))
        } else if(pos == 2){
            // The panels are swapped only when the category panel is showing, so a repeated tap
            // just refreshes the title and list.
            if (requireView().findViewById<NestedScrollView>(R.id.treatment_filter_layout).visibility == View.VISIBLE) {
                requireView().findViewById<NestedScrollView>(R.id.treatment_filter_layout).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.treatment_results).visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.tv_treatment_title).text = treatmentCategories[pos].name

            val inputStream = resources.openRawResource(R.raw.asterspring_fav_treatments)
            val jsonString = inputStream.bufferedReader().use { it.readText() }

            // Both `!!` here throw if the JSON has no "treatments" array, since the local resource
            // is expected to always contain it.
            val response = AppUtil.gson.fromJson(jsonString, TreatmentsResponse::class.java)
            treatmentItems = response.treatments!!
            displayListWithItemsCreated(treatmentItems)
        } else if (pos == 3 || pos == 4) {
            AppUtil.showAlertWithTitleDialog(homeActivity, getString(R.string.text_treatments), getString(R.string.text_content))
        }
    }

    override fun onClickTreatment(pos: Int) {
        // For example, after a tap the flag becomes false, the web view opens and pressing back
        // calls onResume. onResume sees false, resets the flag to true and leaves the results
        // visible, so a later resume goes back to categories.
        loadFirstScreen = false
        val url = treatmentItems[pos].url!!
        CommonWebviewActivity.startCommonWebviewActivity(
            homeActivity,
            "Treatment Sample",
            url
        )
    }

    override fun instantiatePresenter() = TreatmentPresenter(this)

    override fun afterViews() {
        // This cast throws if the fragment is hosted by any activity other than MainActivity. The
        // value is needed for the dialogs and web view launches.
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(context)

        val inputStream = resources.openRawResource(R.raw.asterspring_treatment_categories)
        val jsonString = inputStream.bufferedReader().use { it.readText() }

        val response = AppUtil.gson.fromJson(jsonString, TreatmentCategoryResponse::class.java)
        // With any other status the category list is never set up and treatmentCategories stays
        // uninitialised.
        if (response.status == "success") {
            treatmentCategories = response.categories!!
            startScreenLoadCategories(treatmentCategories)
        }
    }

    fun startScreenLoadCategories(category: List<CategoriesItem>) {
        requireView().findViewById<RecyclerView>(R.id.rv_categories).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_categories).isNestedScrollingEnabled = true
        val childFragAdapter = TreatmentCategoryAdapter(category, this)
        requireView().findViewById<RecyclerView>(R.id.rv_categories).adapter = childFragAdapter
    }

    override fun onClick(p0: View?) {
    }

    private fun displayListWithItemsCreated(treatmentItems: List<TreatmentsItem>) {
        val treatmentItemsAdapter = TreatmentAdapter(treatmentItems, this)
        requireView().findViewById<RecyclerView>(R.id.rv_treatment).setHasFixedSize(true)
        // Nested scrolling is turned off so the enclosing NestedScrollView does the scrolling for
        // this list.
        requireView().findViewById<RecyclerView>(R.id.rv_treatment).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_treatment).layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rv_treatment).adapter = treatmentItemsAdapter
    }

    override fun onResume() {
        // On a normal resume the category panel is shown and the results are hidden. A resume that
        // follows a treatment tap only re-arms the flag.
        if(loadFirstScreen) {
            firstTime = true
            requireView().findViewById<NestedScrollView>(R.id.treatment_filter_layout).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.treatment_results).visibility = View.GONE
        } else {
            loadFirstScreen = true
        }
        super.onResume()
    }
}
