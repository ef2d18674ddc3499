/*
 * Shows a mall directory with two views, a filter view (floor grid and category list) and a
 * results view, switched by toggling the visibility of floor_filter_layout and floor_results.
 * Presenter callbacks fill directory, directoryTmp, directoryFloor and directoryCategory, and each
 * rebuilds its RecyclerView adapter. onResume starts loading: on a fresh entry it asks for floors
 * and the full directory, and the floor response then asks for categories. When the "BACK FROM
 * DETAILS" preference is true, onResume instead re-applies the last category or floor filter saved
 * in AppPreference. Floor taps filter the loaded list locally, category taps ask the presenter for
 * a new list, and opening an entry clears loadFirstScreen so the next onResume keeps the results
 * view.
 */
package com.dorlario.mysogo.ui.directory

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.DirectoryItem
import com.dorlario.mysogo.data.remote.model.directory.DirectoryResponse
import com.dorlario.mysogo.data.remote.model.directory.category.DirectoryCategoryResponse
import com.dorlario.mysogo.data.remote.model.directory.category.ResultItem
import com.dorlario.mysogo.data.remote.model.directory.floor.DirectoryFloorResponse
import com.dorlario.mysogo.data.remote.model.directory.floor.Floor
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import com.dorlario.mysogo.view.adapter.DirectorySearchAdapter
import com.dorlario.mysogo.view.adapter.directory.DirectoryAdapter
import com.dorlario.mysogo.view.adapter.directory.DirectoryCategoryAdapter
import com.dorlario.mysogo.view.adapter.directory.DirectoryFloorAdapter
import com.dorlario.mysogo.view.listener.DirectoryListener

import io.paperdb.Paper

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import kotlinx.android.synthetic.main.fragment_directory.*

import org.json.JSONArray

import timber.log.Timber

class DirectoryActivity : BaseActivityMVP<DirectoryPresenter>(), DirectoryView, DirectoryListener, View.OnClickListener {

    private var mAttachOrNot = false
    lateinit var homeActivity: MainActivity
    /**
     * Results of the latest search; the dropdown item click handler indexes into this list by
     * dropdown position.
     */
    private var searchList = ArrayList<DirectoryItem>()
    private val searchNameList = ArrayList<String>()
    private var search = true
    private var searchKeywords = ""
    /**
     * Current category filter id, reused by onSortDirectoryFloor when the floor filter is reset to
     * All.
     */
    private var categoryId = ""
    private var categoryName = ""
    private var floorLevel = ""
    private lateinit var adapter : DirectorySearchAdapter

    /**
     * True until the category list is first built; onResume sets it back when loadFirstScreen is
     * set, so the category and floor lists are rebuilt on that pass.
     */
    private var firstTime = true
    /**
     * Cleared just before opening the detail screen so the following onResume skips resetting to
     * the filter view; onResume then sets it back to true.
     */
    private var loadFirstScreen = true

    lateinit var appPreference: AppPreference

    /**
     * Full list from the last directoryResponse; its order after displayListWithItemsCreated is
     * the order onClickDirectory indexes into.
     */
    lateinit var directory: ArrayList<DirectoryItem>
    /**
     * Floor-filtered subset built by onSortDirectoryFloor, or the same list object as directory
     * right after directoryResponse.
     */
    lateinit var directoryTmp: ArrayList<DirectoryItem>
    lateinit var directoryCategory: List<ResultItem>
    lateinit var directoryFloor: ArrayList<Floor>

    /**
     * Replaces the dropdown contents with the new results. The JSONArray is built only to size the
     * new list. The !! on directorys throws on a null list, and the dropdown only opens when at
     * least one result came back.
     */
    override fun searchResponse(directoryResponse: DirectoryResponse) {
        val array = JSONArray(directoryResponse.directorys)
        adapter.notifyDataSetChanged()
        searchList = ArrayList(array.length())
        adapter.clear()
        if (directoryResponse.directorys!!.isNotEmpty()) {
            directoryResponse.directorys?.forEach {
                searchList.add(it)
                adapter.add(it)
                searchNameList.add(it.title!!)
            }
            adapter.notifyDataSetChanged()

            sv_directory.showDropDown()
        }
    }

    /**
     * Wires the AutoCompleteTextView: the keyboard Done action and the search icon both send the
     * whole typed text to the presenter, and the results arrive in searchResponse.
     */
    private fun setupAutoComplete() {
        adapter = DirectorySearchAdapter(searchList, this)

        sv_directory.setAdapter(adapter)

        // With a threshold of 1, the dropdown may filter after a single typed character.
        sv_directory.threshold = 1
        sv_directory.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtil.hideKeyboard(this)
                getPresenter().searchDirectory(sv_directory.text.toString())
                // Returning false in both branches leaves the editor's default Done handling in
                // place.
                return@setOnEditorActionListener false
            }
            false
        }
        val activity = this@DirectoryActivity
        // position is applied to searchList, so this relies on the dropdown showing items in
        // searchList order.
        sv_directory.setOnItemClickListener { _, _, position, _ ->
            AppUtil.hideKeyboard(activity)
            if (searchList.isNotEmpty()){
                if (!searchList[position].title!!.isBlank()){
                    searchKeywords = searchList[position].title!!
                    sv_directory.setText(searchKeywords)
                    loadFirstScreen = false
                    DirectoryDetailActviity.startDirectoryDetailActivity(this@DirectoryActivity,searchList[position].id!!)
                }
            }
        }
        sv_directory.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                charSequence.toString().length
            }

            override fun afterTextChanged(editable: Editable?) {
                val typeedString = sv_directory.text.toString()
                // Only flips the flag once the text reaches two characters; no request is sent
                // from here.
                if (search && typeedString.length >= 2) {
                    search = false
                }
            }
        })

        iv_search_directory.setOnClickListener { getPresenter().searchDirectory(sv_directory.text.toString()) }
    }

    /**
     * Builds the vertical category list. tv_empty is shared with the floor and directory lists, so
     * whichever list was built last decides whether it shows.
     */
    fun startScreenLoadCategories(category: List<ResultItem>) {

        Log.d("MC_", "category size is " + category.size.toString())

        rv_categories.layoutManager =
            LinearLayoutManager(this)
        rv_categories.isNestedScrollingEnabled = true

        val adapter =
            DirectoryCategoryAdapter(category,this)
        rv_categories.adapter = adapter

        tv_empty.visibility = if (category.isEmpty()) View.VISIBLE else View.GONE

    }

    /**
     * Chooses the list that pos refers to from the two label texts. Both "All" uses directory. A
     * category label of "All" alone uses directoryTmp. A floor choice after a fresh start leaves
     * the category label "By Category" and the level label on a floor name, so the third branch
     * uses directoryTmp. After a category tap the level label is "All", so the else branch uses
     * directory, which then holds the category list.
     */
    override fun onClickDirectory(pos: Int) {
        if (tv_directory_category.text == "All" && (tv_directory_level.text == "All")) {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(this, directory[pos].id!!)
        } else if (tv_directory_category.text == "All") {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(this, directoryTmp[pos].id!!)
        } else if ((tv_directory_category.text != "By Category Level") &&
            (tv_directory_level.text != "By Floor Level") && (tv_directory_level.text != "All")
        ) {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(this, directoryTmp[pos].id!!)
        } else {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(this, directory[pos].id!!)
        }
    }

    /**
     * Switches to the results view, saves the choice under the DIRECTORY_SORT_* keys so onResume
     * can re-apply it after the detail screen, resets the level label to "All" and asks the
     * presenter for that category; the list is shown when directoryResponse arrives.
     */
    override fun onClickDirectoryCategory(pos: Int) {

        if(floor_filter_layout.visibility == View.VISIBLE)
        {
            floor_filter_layout.visibility = View.GONE
            floor_results.visibility = View.VISIBLE
        }

        categoryId = directoryCategory[pos].id!!
        categoryName = directoryCategory[pos].title!!
        tv_directory_category.text = categoryName
        tv_directory_level.text = "All"
        tv_explore_title.visibility = View.GONE
        tv_category_text.visibility = View.VISIBLE
        appPreference.putString("DIRECTORY_SORT_TYPE", "CATEGORY")
        appPreference.putString("DIRECTORY_SORT_ID", categoryId)
        appPreference.putString("DIRECTORY_SORT_NAME", categoryName)
        tv_category_text.text = directoryCategory[pos].title!!

        getPresenter().getDirectory(categoryId)
    }

    /**
     * Saves a FLOOR sort with the floor id as text, then filters locally. Tapping the "All" tile
     * inserted by startScreenLoadDirectory passes "-1", which makes onSortDirectoryFloor reload
     * from the presenter.
     */
    override fun onClickDirectoryFloor(pos: Int) {

        if(floor_filter_layout.visibility == View.VISIBLE)
        {
            floor_filter_layout.visibility = View.GONE
            floor_results.visibility = View.VISIBLE
        }
        tv_explore_title.visibility = View.GONE
        tv_category_text.visibility = View.VISIBLE
        appPreference.putString("DIRECTORY_SORT_TYPE", "FLOOR")
        appPreference.putString("DIRECTORY_SORT_ID", directoryFloor[pos].floorId!!.toString())
        floorLevel = directoryFloor[pos].floorName!!
        appPreference.putString("DIRECTORY_SORT_NAME", floorLevel)
        tv_category_text.text = directoryFloor[pos].floorName!!

        onSortDirectoryFloor(directoryFloor[pos].floorId!!.toString())
    }
    /**
     * Maps the floor id text to a label and keeps the items whose floor text equals the id,
     * ignoring case. For example, "5" keeps items with floor "5" and sets the label to "Level 1".
     * Any other id leaves the label blank but still filters.
     */
    override fun onSortDirectoryFloor(floor: String) {
        directoryTmp = ArrayList()
        var floorname = ""

        when (floor) {

            "1" -> {
                floorname = "Concourse"
            }
            "2" -> {
                floorname = "Upper Concourse"
            }
            "3" -> {
                floorname = "Ground"
            }
            "4" -> {
                floorname = "Mezzanine"
            }
            "5" -> {
                floorname = "Level 1"
            }
            "6" -> {
                floorname = "Level 2"
            }
            "7" -> {
                floorname = "Level 3"
            }
            "8" -> {
                floorname = "Level 4"
            }
            "0", "-1", "All" -> {
                tv_directory_level.text = "All"
                getPresenter().getDirectory(categoryId)
                return
            }
        }
        // With no directory loaded yet, nothing is filtered or redrawn, but the level label is
        // still set below. A null floor on any item throws.
        if (this::directory.isInitialized) {
            val size = directory.size
            for (i in 0 until size) {
                if (directory[i].floor!!.equals(floor, ignoreCase = true)) {
                    directoryTmp.add(directory[i])
                }
            }
            displayListWithItemsCreated(directoryTmp)
        }

        tv_directory_level.text = floorname
    }

    /**
     * Sorts the given list in place by title before building a new adapter. For directoryResponse
     * that list is the directory field itself, so pos values in onClickDirectory line up with the
     * sorted rows.
     */
    private fun displayListWithItemsCreated(dirItems: List<DirectoryItem>) {

        Log.d("MC_", " dirItem is " + dirItems.size.toString())
        Collections.sort(dirItems, DirectoryComparator())
        val adapter = DirectoryAdapter(dirItems, this)
        rv_directory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_directory.adapter = adapter
        rv_directory.setHasFixedSize(true)
        rv_directory.isNestedScrollingEnabled = false
        // Shows the empty message when the filtered or loaded list has no items.
        tv_empty.visibility = if (dirItems.isEmpty()) View.VISIBLE else View.GONE

    }

    /**
     * Initial view setup run by the base activity: sets the placeholder labels, registers the
     * click listeners and sets up search before loading the mall name.
     */
    override fun afterViews() {

        appPreference = AppPreference.getInstance(this)

        tv_directory_category.text = "By Category"
        tv_directory_level.text = "By Floor Level"

        tv_directory_category.setOnClickListener(this)
        tv_directory_level.setOnClickListener(this)
        iv_back.setOnClickListener(this)

        tv_directory_category.text = "By Category"
        tv_directory_level.text = "By Floor Level"

        setupAutoComplete()

        /*
        * Mall Name Pull
        * */
        val offers: ArrayList<MallItem> = Paper.book().read("Mall List")!!
        val mall = AppUtil.getMall()
        val size = offers.size
        for (i in 0 until size)
            if (mall == offers[i].id!!.toInt())
                tv_explore_title.text = offers[i].name
    }

    /**
     * The category label reloads categories for the stored merchant id, the level label reloads
     * floors, and the back icon does the same as onBackPressed.
     */
    override fun onClick(v: View?) {

        if (v === tv_directory_category) {
            getPresenter().getDirectoryCategory(mPreference.getString("merchant_id")!!)
        } else if (v === tv_directory_level) {
            getPresenter().getDirectoryFloor()
        } else if (v === iv_back) {

            if(floor_filter_layout.visibility == View.VISIBLE)
            {
                finish()
            }
            else if(floor_results.visibility == View.VISIBLE)
            {
                tv_category_text.visibility = View.GONE
                tv_explore_title.visibility = View.VISIBLE
                floor_results.visibility = View.GONE
                floor_filter_layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * From the filter view the activity finishes. From the results view it returns to the filter
     * view and restores the mall title without calling super. If neither view is visible, nothing
     * happens.
     */
    override fun onBackPressed() {

        if(floor_filter_layout.visibility == View.VISIBLE)
        {
            finish()
        }
        else if(floor_results.visibility == View.VISIBLE)
        {
            tv_category_text.visibility = View.GONE
            tv_explore_title.visibility = View.VISIBLE
            floor_results.visibility = View.GONE
            floor_filter_layout.visibility = View.VISIBLE
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Directory")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Directory")
        hideProgressDialog()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_directory
    }

    override fun instantiatePresenter(): DirectoryPresenter {
        return DirectoryPresenter(this)
    }

    /**
     * Ends any progress dialog and tells the presenter the view is gone, the same steps as
     * onDestroy.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    /**
     * Resets to the filter view unless the activity is coming back from a detail screen opened
     * here, then either re-applies the saved filter or starts a fresh load.
     */
    override fun onResume() {

        if (loadFirstScreen){
            firstTime = true
            floor_filter_layout.visibility = View.VISIBLE
            floor_results.visibility = View.GONE
        }else
            loadFirstScreen = true

        appPreference.getBoolean("BACK FROM DETAILS")

        if(appPreference.getBoolean("BACK FROM DETAILS", false))
        {
            floor_filter_layout.visibility = View.GONE
            floor_results.visibility = View.VISIBLE

            // Clearing the flag here makes later resumes do a fresh load unless it is set true
            // again.
            appPreference.putBoolean("BACK FROM DETAILS", false)

            if (appPreference.getString("DIRECTORY_SORT_TYPE") == "CATEGORY")
            {
                val previousCategorySortId = appPreference.getString("DIRECTORY_SORT_ID")
                if (!previousCategorySortId.isNullOrEmpty())
                {
                    // Re-requests the saved category and restores categoryId, so a later "All"
                    // floor reset keeps this category.
                    presenter.getDirectory(previousCategorySortId)
                    categoryId = previousCategorySortId
                    tv_category_text.visibility = View.VISIBLE
                    tv_category_text.text = appPreference.getString("DIRECTORY_SORT_NAME")
                    tv_explore_title.visibility = View.GONE
                }
            }
            else if(appPreference.getString("DIRECTORY_SORT_TYPE") == "FLOOR")
            {
                val previousFloorSortId = appPreference.getString("DIRECTORY_SORT_ID")
                if (!previousFloorSortId.isNullOrEmpty())
                {
                    // Re-runs the saved floor filter over the directory list already held; with
                    // none held, only the label changes.
                    onSortDirectoryFloor(previousFloorSortId)
                    tv_category_text.visibility = View.VISIBLE
                    tv_category_text.text = appPreference.getString("DIRECTORY_SORT_NAME")
                    tv_explore_title.visibility = View.GONE
                }
            }

        }
        else
        {

            tv_directory_category.text = "By Category"

            tv_directory_level.text = "By Floor Level"
            // Fresh load: floors first, whose response also requests categories, then the full
            // directory for the categoryId argument given here.
            presenter.getDirectoryFloor()
            presenter.getDirectory("")
        }

        // super.onResume runs only after the view state above has been set.
        super.onResume()

        LogSOGOEvents.doEventLog(this, "directory")
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }


    /**
     * Only a status equal to the api_success string is treated as success; any other status is
     * shown as the alert message. The list is built on the first load, or later only while the
     * filter view is visible.
     */
    override fun getDirectoryCategoryResponse(directoryCategoryResponse: DirectoryCategoryResponse) {
        if (directoryCategoryResponse.status == getString(R.string.api_success)) {
            AppUtil.setCategoryResponse(directoryCategoryResponse)
            directoryCategory = directoryCategoryResponse.result!!

            if(firstTime)
            {
                startScreenLoadCategories(directoryCategory)
                firstTime = false
            }
            else
            {
                if(floor_filter_layout.visibility == View.VISIBLE)
                {
                    startScreenLoadCategories(directoryCategory)
                    firstTime = false
                }
            }
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                directoryCategoryResponse.status!!
            )
        }
    }

    /**
     * directoryTmp points at the same list object, so the in-place sort in
     * displayListWithItemsCreated applies to both.
     */
    override fun directoryResponse(directoryResponse: DirectoryResponse) {
        directory = directoryResponse.directorys!!
        directoryTmp = directory
        displayListWithItemsCreated(directory)
    }

    /**
     * Stores the floor response in AppUtil only if none is stored yet.
     */
    override fun getDirectoryFloorResponse(directoryFloorResponse: DirectoryFloorResponse) {
        if (AppUtil.getFloorResponse() == null) {
            AppUtil.setFloorResponse(directoryFloorResponse)
        }

        directoryFloor = ArrayList()
        directoryFloor.clear()
        if (directoryFloorResponse.results != null)
        {
            // Replaces the empty list created above with the response list.
            // startScreenLoadDirectory then adds its "All" tile to this list in place.
            directoryFloor = directoryFloorResponse.results
            startScreenLoadDirectory(directoryFloor)
            presenter.getDirectoryCategory(mPreference.getString("merchant_id")!!)

            if(firstTime)
            {
                startScreenLoadDirectory(directoryFloor)
                presenter.getDirectoryCategory(mPreference.getString("merchant_id")!!)
            }
            else
            {
                if(floor_filter_layout.visibility == View.VISIBLE)
                {
                    startScreenLoadDirectory(directoryFloor)
                    presenter.getDirectoryCategory(mPreference.getString("merchant_id")!!)
                }
            }
        } else {
            // A null results list shows an error dialog, and no floor grid or category request
            // follows.
            showError("Could not load, please try again later")
        }
    }

    /**
     * Adds an "All" tile with id -1 at the front unless the first item is already named "All", so
     * a second call on the same list adds nothing. An empty list gets no tile and shows the empty
     * message.
     */
    private fun startScreenLoadDirectory(floor: ArrayList<Floor>) {

        if (floor.isNotEmpty() && floor[0].floorName != "All") {
            floor.add(
                0,
                Floor("All", -1, "All")
            )
        }

        // Spans on a 6-column grid: a lone last item fills the row, the last two of a row share it
        val layoutManager = GridLayoutManager(this, 6)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Worked example: with 5 floors, positions 0 to 2 take 2 of 6 columns each and
                // positions 3 and 4 take 3 each. With 4 floors, position 3 takes all 6. The
                // pattern covers lists of up to 15 items; later positions always take 2.
                when (position) {
                    0 -> return if (floor.size == 1) 6 else if (floor.size == 2) 3 else 2
                    1 -> return if (floor.size == 2) 3 else 2
                    3 -> return if (floor.size == 4) 6 else if (floor.size == 5) 3 else 2
                    4 -> return if (floor.size == 5) 3 else 2
                    6 -> return if (floor.size == 7) 6 else if (floor.size == 8) 3 else 2
                    7 -> return if (floor.size == 8) 3 else 2
                    9 -> return if (floor.size == 10) 6 else if (floor.size == 11) 3 else 2
                    10 -> return if (floor.size == 11) 3 else 2
                    12 -> return if (floor.size == 13) 6 else if (floor.size == 14) 3 else 2
                    13 -> return if (floor.size == 14) 3 else 2
                    else -> return 2
                }
            }
        }

        rv_floor.layoutManager = layoutManager
        rv_floor.isNestedScrollingEnabled = true

        val adapter =
            DirectoryFloorAdapter(floor, this)
        rv_floor.adapter = adapter

        Log.d("MC_", "floor size is " + floor.size.toString())

        tv_empty.visibility = if (floor.size == 0) View.VISIBLE else View.GONE

    }

    /**
     * Orders by title with a case-sensitive String.compareTo, so uppercase initials sort before
     * lowercase ones; a null title throws.
     */
    inner class DirectoryComparator : Comparator<DirectoryItem> {
        override fun compare(left: DirectoryItem, right: DirectoryItem): Int {
            return left.title!!.compareTo(right.title!!)
        }
    }
}
