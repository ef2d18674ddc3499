/*
 * Runs a store directory screen with floor and category filters and a type-ahead search box,
 * driven by a presenter that calls back into the view methods. When the screen is shown, the
 * labels are reset and floors and the full directory are requested. The first floor response fills
 * the inline floor list and then requests categories, which fill the inline category list. Later
 * label taps open dialog fragments instead. Picking a category or floor swaps the filter layout
 * for results. onClickDirectory uses the label text to choose between the full list `directory`
 * and the floor-filtered `directoryTmp`.
 */
package com.dorlario.mysogo.ui.directory

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.directory.DirectoryItem
import com.dorlario.mysogo.data.remote.model.directory.DirectoryResponse
import com.dorlario.mysogo.data.remote.model.directory.category.DirectoryCategoryResponse
import com.dorlario.mysogo.data.remote.model.directory.category.ResultItem
import com.dorlario.mysogo.data.remote.model.directory.floor.DirectoryFloorResponse
import com.dorlario.mysogo.data.remote.model.directory.floor.Floor
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.DirectorySearchAdapter
import com.dorlario.mysogo.view.adapter.directory.DirectoryAdapter
import com.dorlario.mysogo.view.adapter.directory.DirectoryCategoryAdapter
import com.dorlario.mysogo.view.adapter.directory.DirectoryFloorAdapter
import com.dorlario.mysogo.view.listener.DirectoryListener
import kotlinx.android.synthetic.main.fragment_directory.*
import org.json.JSONArray
import timber.log.Timber
import java.util.Collections

class DirectoryFragment : BaseFragmentMVP<DirectoryPresenter>(), DirectoryView,
    DirectoryListener, View.OnClickListener {

    /**
     * Holds the last visibility hint; onResume only refreshes from the server while this is true.
     */
    private var mAttachOrNot = false
    lateinit var homeActivity: MainActivity
    private var searchList = ArrayList<DirectoryItem>()
    private var searchNameList = ArrayList<String>()
    private var search = true
    /**
     * Set to true only while a chosen suggestion's title is written into the search box, so the
     * TextWatcher does not send a request for that text.
     */
    private var skipSearch = false
    private var searchKeywords = ""
    /**
     * The last list fetched for the current category. After a fetch, `directoryTmp` points at this
     * same list object until a floor filter replaces it.
     */
    lateinit var directory: ArrayList<DirectoryItem>
    lateinit var directoryTmp: ArrayList<DirectoryItem>
    lateinit var directoryFloor: ArrayList<Floor>
    lateinit var directoryCategory: List<ResultItem>
    private lateinit var adapter: DirectorySearchAdapter
    /**
     * Starts empty and keeps the last tapped category, so choosing the "All" floor refetches that
     * same category.
     */
    private var categoryId = ""
    private var categoryName = ""
    private var floorLevel = ""
    /**
     * While true, floor and category responses fill the inline lists instead of opening dialogs.
     * Only the category response clears it, so the whole floors-then-categories chain runs first.
     */
    private var firstTime: Boolean = true
    /**
     * Set to false before opening the detail screen, so the next onResume or visibility change
     * keeps the current results once and then sets it back to true.
     */
    private var loadFirstScreen: Boolean = true
    lateinit var appPreference: AppPreference

    override fun showError(msgCode: Int) {
        super.showError(msgCode)
    }

    override fun searchResponse(directoryResponse: DirectoryResponse) {
        // The JSON array is used only to size the new list from the item count.
        val dirsArray = JSONArray(directoryResponse.directorys)
        adapter.notifyDataSetChanged()
        // searchList is rebuilt in the same order as the adapter items, so the position from the
        // item click indexes the same entry. An empty result clears the suggestions and shows no
        // drop-down.
        searchList = ArrayList(dirsArray.length())
        adapter.clear()
        if (directoryResponse.directorys!!.isNotEmpty()) {
            for (dir in directoryResponse.directorys!!) {
                searchList.add(dir)
                adapter.add(dir)
                searchNameList.add(dir.title!!)
            }
            adapter.notifyDataSetChanged()
            sv_directory.showDropDown()
        }
    }

    private fun setupAutoComplete() {
        adapter = DirectorySearchAdapter(searchList, context)
        sv_directory.setAdapter(adapter)
        // A threshold of 1 lets suggestions appear after a single character.
        sv_directory.threshold = 1
        sv_directory.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtil.hideKeyboard(homeActivity)
                // Returning false in both branches leaves the default editor action handling in
                // place after the keyboard is hidden.
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener false
        }

        sv_directory.setOnItemClickListener { _, _, position, _ ->
            AppUtil.hideKeyboard(homeActivity)
            // Guards against a click arriving after the list was emptied, and against a suggestion
            // with a blank title.
            if (searchList.isEmpty() || searchList[position].title!!.isBlank()) {
                return@setOnItemClickListener
            }
            searchKeywords = searchList[position].title!!
            // skipSearch brackets setText so the TextWatcher sees the flag and does not search
            // again for the chosen title.
            skipSearch = true
            sv_directory.setText(searchKeywords)
            skipSearch = false

            // Keeps the current screen when the user comes back from the detail activity instead
            // of resetting to the filter layout.
            loadFirstScreen = false

            DirectoryDetailActviity.startDirectoryDetailActivity(
                activity!!,
                searchList[position].id!!
            )
        }

        sv_directory.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val searchText = sv_directory.text.toString()
                // Only the first time the text reaches two characters flips `search` to false, and
                // nothing here sets it back.
                if (search && searchText.length >= 2) {
                    search = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A search request is sent on every non-empty change typed by the user, so fast
                // typing sends one request per keystroke.
                if (s.toString().isNotEmpty() && !skipSearch && !sv_directory.isPerformingCompletion) {
                    // call the API immediately if any text is changed
                    presenter.searchDirectory(s.toString())
                }
            }
        })
    }

    override fun directoryResponse(directoryResponse: DirectoryResponse) {
        // The response can arrive after the view is gone, and the view lookups in
        // displayListWithItemsCreated need a live view.
        if (view != null) {
            directory = directoryResponse.directorys!!
            // Both fields share one list, and the in-place sort in displayListWithItemsCreated
            // orders both.
            directoryTmp = directory
            displayListWithItemsCreated(directory)
        }
    }

    override fun getDirectoryCategoryResponse(directoryCategoryResponse: DirectoryCategoryResponse) {
        if (directoryCategoryResponse.status == getString(R.string.api_success)) {
            // Only a status that matches the success string is cached and shown. Any other status
            // text is shown as-is in an alert.
            AppUtil.setCategoryResponse(directoryCategoryResponse)
            directoryCategory = directoryCategoryResponse.result!!
            val dirCategFragment = DirectoryCategoryFragment(directoryCategory, this)

            // Both the first load and an open filter screen fill the inline list. Otherwise, the
            // categories open as a dialog over the results.
            if (firstTime) {
                startScreenLoadCategories(directoryCategory)
                firstTime = false
            } else if (floor_filter_layout.visibility == View.VISIBLE) {
                startScreenLoadCategories(directoryCategory)
                firstTime = false
            } else {
                dirCategFragment.show(homeActivity.supportFragmentManager, dirCategFragment.tag)
            }
        } else {
            AppUtil.showAlertDialog(
                activity!!,
                getString(R.string.app_name),
                directoryCategoryResponse.status!!
            )
        }
    }

    override fun getDirectoryFloorResponse(directoryFloorResponse: DirectoryFloorResponse) {
        // Only the first floor response is cached. Later responses do not replace it.
        if (AppUtil.floorResponse == null) {
            AppUtil.floorResponse = directoryFloorResponse
        }
        directoryFloor = ArrayList()
        directoryFloor.clear()
        if (directoryFloorResponse.results != null) {
            directoryFloor = directoryFloorResponse.results!!
            val dirFloorFragment = DirectoryFloorFragment(directoryFloor, this)

            // On the inline path, categories are requested right after the floor list is drawn, so
            // the two lists load one after the other.
            if (firstTime) {
                startScreenLoadDirectory(directoryFloor)
                val merchantId = mPreference.getString("merchant_id")!!
                presenter.getDirectoryCategory(merchantId)
            } else if (floor_filter_layout.visibility == View.VISIBLE) {
                startScreenLoadDirectory(directoryFloor)
                val merchantId = mPreference.getString("merchant_id")!!
                presenter.getDirectoryCategory(merchantId)
            } else {
                dirFloorFragment.show(homeActivity.supportFragmentManager, dirFloorFragment.tag)
            }
        } else {
            // Reached when the response has no results list. An empty but non-null list takes the
            // branch above.
            showError("Could not load, please try again later")
        }
    }

    fun startScreenLoadDirectory(floor: ArrayList<Floor>) {
        // The check stops a second "All" row from being added when
        // the same list is shown again, because the insert changes the caller's list.
        if (floor.isNotEmpty() && floor[0].floorName != "All") {
            val fullFloor = Floor("All", -1)
            floor.add(0, fullFloor)
        }
        rv_floor.layoutManager = LinearLayoutManager(context)
        rv_floor.isNestedScrollingEnabled = true
        val adapter = DirectoryFloorAdapter(floor, this)
        rv_floor.adapter = adapter
    }

    fun startScreenLoadCategories(category: List<ResultItem>) {
        rv_categories.layoutManager = LinearLayoutManager(context)
        rv_categories.isNestedScrollingEnabled = true
        val adapter = DirectoryCategoryAdapter(category, this)
        rv_categories.adapter = adapter
    }

    override fun onClickDirectory(pos: Int) {
        // The level label decides which list `pos` indexes. A real floor name such as "Ground"
        // means the filtered `directoryTmp`, while "All" or "By Floor Level" means `directory`.
        // After a category pick with level "All", the else branch uses `directory`.
        if (tv_directory_category.text == "All" && tv_directory_level.text == "All") {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(
                activity!!,
                directory[pos].id!!
            )
        } else if (tv_directory_category.text == "All") {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(
                activity!!,
                directoryTmp[pos].id!!
            )
        } else if (tv_directory_category.text != "By Category Level" && tv_directory_level.text != "By Floor Level"
            && tv_directory_level.text != "All"
        ) {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(
                activity!!,
                directoryTmp[pos].id!!
            )
        } else {
            loadFirstScreen = false
            DirectoryDetailActviity.startDirectoryDetailActivity(
                activity!!,
                directory[pos].id!!
            )
        }
    }

    override fun onClickDirectoryCategory(pos: Int) {
        // Choosing from the inline list switches the screen from filters to results. A pick from
        // the dialog finds the results already visible.
        if (floor_filter_layout.visibility == View.VISIBLE) {
            floor_filter_layout.visibility = View.GONE
            floor_results.visibility = View.VISIBLE
        }
        categoryId = directoryCategory[pos].id!!
        categoryName = directoryCategory[pos].title!!
        tv_directory_category.text = categoryName
        // Any earlier floor filter is dropped, because the new category's list is fetched whole.
        tv_directory_level.text = "All"
        presenter.getDirectory(categoryId)
    }

    override fun onClickDirectoryFloor(pos: Int) {
        if (floor_filter_layout.visibility == View.VISIBLE) {
            floor_filter_layout.visibility = View.GONE
            floor_results.visibility = View.VISIBLE
        }
        // Passes the floor id as text, so the "All" row's -1 becomes "-1".
        onSortDirectoryFloor(directoryFloor[pos].floorId!!.toString())
    }

    override fun onSortDirectoryFloor(floor: String) {
        directoryTmp = ArrayList()
        var levelName = ""
        // "0", "-1" and "All" clear the filter. Any other id filters locally without a request.
        // For example, "5" keeps items whose floor equals "5", ignoring case, and labels the level
        // "Level 1".
        if (floor != "0" && floor != "-1" && floor != "All") {
            levelName = when (floor) {
                "1" -> "Concourse"
                "2" -> "Upper Concourse"
                "3" -> "Ground"
                "4" -> "Mezzanine"
                "5" -> "Level 1"
                "6" -> "Level 2"
                "7" -> "Level 3"
                "8" -> "Level 4"
                else -> ""
            }
            directory.let {
                // Filters the current category's list, so floor and category filters combine
                // without a new request.
                for (i in directory.indices) {
                    if (directory[i].floor!!.equals(floor, ignoreCase = true)) {
                        directoryTmp.add(directory[i])
                    }
                }
                displayListWithItemsCreated(directoryTmp)
            }
            tv_directory_level.text = levelName
        } else {
            tv_directory_level.text = "All"
            // Refetches the last chosen category, or passes the starting empty id if none was
            // chosen yet.
            presenter.getDirectory(categoryId)
        }
    }

    /*
      comparator for results table sorted by asc
     */
    inner class DirectoryComparator : Comparator<DirectoryItem> {
        override fun compare(left: DirectoryItem, right: DirectoryItem): Int {
            // Uses case-sensitive String ordering, so "Zara" sorts before "apple". A null title
            // throws.
            return left.title!!.compareTo(right.title!!)
        }
    }

    private fun displayListWithItemsCreated(dirItems: List<DirectoryItem>) {
        // Sorts the caller's list in place, so `directory` itself ends up reordered when it is
        // passed.
        Collections.sort(dirItems, DirectoryComparator())
        // Builds a new adapter and layout manager on each call instead of updating the old ones.
        val adapter = DirectoryAdapter(dirItems, this)
        rv_directory.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_directory.adapter = adapter
        rv_directory.setHasFixedSize(true)
        rv_directory.isNestedScrollingEnabled = false
    }

    /**
     * Runs after the layout exists. It caches the activity cast, sets the starting labels, and
     * wires both label clicks and the search box.
     */
    override fun afterViews() {
        homeActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(context)

        tv_directory_category.text = "By Category"
        tv_directory_level.text = "By Floor Level"
        tv_directory_category.setOnClickListener(this)
        tv_directory_level.setOnClickListener(this)

        tv_directory_category.text = "By Category"
        tv_directory_level.text = "By Floor Level"

        setupAutoComplete()
    }

    override fun onClick(v: View?) {
        when (v) {
            // Tapping a label requests fresh data. Because the filter layout is then hidden and
            // firstTime is false, the response opens a dialog rather than filling the inline list.
            tv_directory_category -> {
                val merchantId = mPreference.getString("merchant_id")!!
                presenter.getDirectoryCategory(merchantId)
            }
            tv_directory_level -> {
                presenter.getDirectoryFloor()
            }
        }
    }

    override fun showError(error: String) {
        // Used for string messages such as the floor response error, shown through the network
        // error dialog.
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        Timber.i("show Loading Directory")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Directory")
        hideProgressDialog()
    }

    override fun instantiatePresenter(): DirectoryPresenter {
        return DirectoryPresenter(this)
    }

    override fun onPause() {
        super.onPause()
        // Dismisses any open progress dialog and tells the presenter that the view is going away
        // before the fragment leaves the screen.
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    override fun onResume() {
        // The flag is read before the else branch sets it back to true, so a return from the
        // detail screen skips this one refresh.
        val showFirstScreen = loadFirstScreen
        if (loadFirstScreen) {
            // Resetting firstTime makes the next floor and category responses fill the inline
            // lists again.
            firstTime = true
            floor_filter_layout.visibility = View.VISIBLE
            floor_results.visibility = View.GONE
        } else {
            loadFirstScreen = true
        }
        // The refresh happens only when the last visibility hint was true, so a resume while
        // hidden sends no requests.
        if (mAttachOrNot && showFirstScreen) {
            tv_directory_category.text = "By Category"
            tv_directory_level.text = "By Floor Level"
            // call the api to refresh the data
            presenter.getDirectoryFloor()
            presenter.getDirectory("")
        }
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view lookups run only once the view exists. Before that, only the hint is stored for
        // onResume.
        view?.let {
            if (loadFirstScreen) {
                firstTime = true
                floor_filter_layout.visibility = View.VISIBLE
                floor_results.visibility = View.GONE
            } else {
                loadFirstScreen = true
            }
        }
        mAttachOrNot = isVisibleToUser
        // Each time the fragment becomes visible with a view, the labels reset and floors and the
        // full directory are fetched again.
        if (isVisibleToUser && view != null) {
            tv_directory_category.text = "By Category"
            tv_directory_level.text = "By Floor Level"
            // call the api to refresh the data
            presenter.getDirectoryFloor()
            presenter.getDirectory("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the progress dialog and tells the presenter that the view is destroyed, in the
        // same way as onPause.
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_directory
    }

}
