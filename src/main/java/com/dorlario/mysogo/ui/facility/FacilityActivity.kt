/*
 * Runs the facility screen for the chosen mall. A single RecyclerView, rv_directory, is rebound in
 * turn to a sorted facility list, a category picker or a floor picker, while sv_directory offers
 * search suggestions in a dropdown. Requests go out through presenter, and the answers come back
 * in the FacilityView callbacks, which store each list in a field and rebind the view. Taps come
 * back through the FacilityListener methods, which index those same fields by position, so a list
 * must arrive before its taps are handled, since the lateinit fields throw if read first.
 */
package com.dorlario.mysogo.ui.facility

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.facility.FacilityItem
import com.dorlario.mysogo.data.remote.model.facility.FacilityResponse
import com.dorlario.mysogo.data.remote.model.facility.category.FacilityCategoryResponse
import com.dorlario.mysogo.data.remote.model.facility.category.ResultItem
import com.dorlario.mysogo.data.remote.model.facility.floor.FacilityFloorResponse
import com.dorlario.mysogo.data.remote.model.facility.floor.Floor
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.facility.detail.FacilityDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.view.adapter.FacilitySearchAdapter
import com.dorlario.mysogo.view.adapter.facility.FacilityAdapter
import com.dorlario.mysogo.view.adapter.facility.FacilityCategoryAdapter
import com.dorlario.mysogo.view.adapter.facility.FacilityFloorAdapter
import com.dorlario.mysogo.view.listener.FacilityListener
import kotlinx.android.synthetic.main.activity_facility.*
import org.json.JSONArray
import timber.log.Timber
import java.util.Collections

class FacilityActivity : BaseActivityMVP<FacilityPresenter>(), FacilityView, View.OnClickListener,
    FacilityListener {

    lateinit var homeActivity: MainActivity

    private lateinit var adapter: FacilitySearchAdapter
    private var mAttachOrNot = false

    lateinit var appPreference: AppPreference

    /**
     * Dropdown taps index this list by position. It lines up with the adapter because each search
     * response adds the same items to both, in the same order.
     */
    private var searchList = ArrayList<FacilityItem>()
    private var searchNameList = ArrayList<String>()

    private var search = true

    override fun searchResponse(directoryResponse: FacilityResponse) {
        // The JSONArray is used only to count the facilities, which gives the new searchList its
        // initial capacity; the list itself starts empty.
        val js = JSONArray(directoryResponse.facilities)
        adapter.notifyDataSetChanged()
        val json_array_length = js.length()
        searchList = ArrayList(json_array_length)
        adapter.clear()
        // facilities must be non-null here, as the !! throws otherwise. An empty result leaves the
        // adapter cleared and shows no dropdown.
        if (!directoryResponse.facilities!!.isEmpty()) {
            for (item in directoryResponse.facilities!!) {
                searchList.add(item)
                adapter.add(item)
                searchNameList.add(item.title!!)
            }
            adapter.notifyDataSetChanged()
            // showDropDown opens the suggestions at once instead of waiting for typing to trigger
            // the filter.
            sv_directory.showDropDown()
        }
    }

    private var searchKeywords = ""

     override fun showError(i: Int) {
         super.showError(i)
     }

    private fun setupAutoComplete() {
        adapter = FacilitySearchAdapter(searchList, this)
        sv_directory.setAdapter(adapter)
        // A threshold of 1 lets the dropdown appear after a single typed character.
        sv_directory.threshold = 1
        // Pressing Done hides the keyboard and searches the current text. Returning false leaves
        // the event unconsumed, so the default IME handling still runs.
        sv_directory.setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtil.hideKeyboard(this)
                presenter.searchDirectory(sv_directory.text.toString())
            }
            false
        })
        sv_directory.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                AppUtil.hideKeyboard(this)
                // position indexes searchList, not the adapter, so a tap is acted on only when the
                // list has items and the chosen title is not blank.
                if (searchList.isNotEmpty() && !searchList[position].title!!.isBlank()) {
                    searchKeywords = searchList[position].title!!
                    sv_directory.setText(searchKeywords)

                    loadFirstScreen = false

                    FacilityDetailActivity.startDirectoryDetailActivity(
                        this,
                        searchList[position].id!!
                    )

                }
            }

        sv_directory.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                val query = sv_directory.text.toString()
                // search starts true and is never set back, so this branch can clear it at most
                // once, when the query first reaches two characters.
                if (search == true) {
                    if (query.length >= 2) {
                        search = false
                    }
                }
            }
        })

        // The search icon runs the same search as the keyboard's Done action, but it does not hide
        // the keyboard.
        iv_search_directory.setOnClickListener { presenter.searchDirectory(sv_directory.text.toString()) }
    }

   private var categoryId = ""
    private var categoryName = ""
    private var floorLevel = ""

    private var firstTime = true

    /**
     * After this, directory and directoryTmp point to the same list. The in-place sort in
     * displayListWithItemsCreated therefore orders both, and onClickFacility's positions match the
     * rows shown.
     */
    override fun directoryResponse(directoryResponse: FacilityResponse) {
        directory = directoryResponse.facilities!!
        directoryTmp = directory
        displayListWithItemsCreated(directory)
    }

    /**
     * A null result throws through the !!. The stored list keeps its null entries, which is why
     * onClickFacilityCategory filters them out again before indexing.
     */
    override fun getDirectoryCategoryResponse(directoryCategoryResponse: FacilityCategoryResponse) {
        directoryCategory = directoryCategoryResponse.result!!
        startScreenLoadCategories(directoryCategory)
    }

    lateinit var directoryFloor: ArrayList<Floor>

    lateinit var directoryCategory: List<ResultItem?>

    /**
     * The floor list is kept by reference, so the All entry that startScreenLoadDirectory inserts
     * is also at index 0 of directoryFloor. This keeps onClickFacilityFloor's positions in step
     * with the rows.
     */
    override fun getDirectoryFloorResponse(directoryFloorResponse: FacilityFloorResponse) {
        directoryFloor = directoryFloorResponse.results!!
        startScreenLoadDirectory(directoryFloor)
    }

    lateinit var directoryTmp: ArrayList<FacilityItem>

    lateinit var directory: ArrayList<FacilityItem>

    fun startScreenLoadCategories(category: List<ResultItem?>) {
        rv_directory.adapter = FacilityCategoryAdapter(category.filterNotNull(), this)
    }

    fun startScreenLoadDirectory(floor: ArrayList<Floor>) {
        // The check stops a second "All" entry being added on repeat loads.
        if (floor.isNotEmpty() && floor[0].floorName != "All") {
            // Example: floors [A, B] become [All(-1), A, B]. Tapping row 0 passes "-1" to
            // onSortFacilityFloor, which resets the filter.
            floor.add(0, Floor("All", -1))
        }
        val adapter = FacilityFloorAdapter(floor, this)
        rv_directory.adapter = adapter
    }

    private var loadFirstScreen = true

    private fun displayListWithItemsCreated(dirItems: List<FacilityItem>) {
        // Sorts the caller's list in place by title, so any field holding that list is reordered
        // too. A null title throws inside DirectoryComparator.
        Collections.sort(dirItems, DirectoryComparator())
        val adapter = FacilityAdapter(dirItems, this)
        rv_directory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_directory.adapter = adapter
        rv_directory.setHasFixedSize(true)
        rv_directory.isNestedScrollingEnabled = false
    }

    override fun afterViews() {
        this.appPreference = AppPreference.getInstance(this)

        tv_directory_category.setOnClickListener(this)
        tv_directory_level.setOnClickListener(this)
        iv_back.setOnClickListener(this)

        // The first load asks for facilities with an empty category, the same value categoryId
        // starts with. This request is sent before the search box is wired.
        presenter.getDirectory("")
        setupAutoComplete()
    }

    inner class DirectoryComparator : Comparator<FacilityItem> {
        override fun compare(left: FacilityItem, right: FacilityItem): Int {
            // This is plain String.compareTo, so the order is case-sensitive: "Zoo" sorts before
            // "atm".
            return left.title!!.compareTo(right.title!!)
        }
    }

    override fun onClick(v: View) {
        if (v === tv_directory_category) {
            // The category request needs a stored "merchant_id"; the !! throws if the preference
            // returns null.
            presenter.getDirectoryCategory(this.getMPreference().getString("merchant_id")!!)
        } else if (v === tv_directory_level) {
            presenter.getDirectoryFloor()
        } else if (v === iv_back) {
            // Back, from either the icon or the system key, opens the mall selector anew and
            // finishes this screen instead of returning down the stack.
            val intent: Intent = Intent(this, FacilityMallSelectActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_facility
    }

    override fun onBackPressed() {
        val intent: Intent = Intent(this, FacilityMallSelectActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun showError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }

    override fun showLoading() {
        Timber.i("show Loading Directory")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Directory")
        hideProgressDialog()
    }

    override fun instantiatePresenter(): FacilityPresenter {
        return FacilityPresenter(this)
    }

    /**
     * The presenter is detached on every pause as well as on destroy, so onDestroy repeats a call
     * already made when the activity paused.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter!!.onViewDestroyed()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter!!.onViewDestroyed()
    }


    override fun onClickFacility(pos: Int) {
         loadFirstScreen = false

        // pos is an index into directoryTmp, the list the FacilityAdapter was last built from.
        FacilityDetailActivity.startDirectoryDetailActivity(this, directoryTmp[pos].id!!)
    }

    override fun onClickFacilityCategory(pos: Int) {
        // The adapter was given the null-free list, so filtering again here makes pos point at the
        // same entry. The title, not an id field, is what becomes categoryId.
        categoryId = directoryCategory.filterNotNull()[pos].title!!
        presenter.getDirectory(categoryId)
    }

    /**
     * Floor ids are turned into strings, so the inserted All entry arrives as "-1".
     */
    override fun onClickFacilityFloor(pos: Int) = onSortFacilityFloor(directoryFloor[pos].floorId.toString())

    override fun onSortFacilityFloor(floor: String) {
        // directoryTmp starts empty on every call. In the reset branch it stays empty until the
        // next directoryResponse reassigns it.
        directoryTmp = ArrayList()
        // Floor codes map to the label shown in the level selector
        var level = ""
        if (floor == "1") level = "Concourse"
        else if (floor == "2") level = "Upper Concourse"
        else if (floor == "3") level = "Ground"
        else if (floor == "4") level = "Mezzanine"
        else if (floor == "5") level = "Level 1"
        else if (floor == "6") level = "Level 2"
        else if (floor == "7") level = "Level 3"
        else if (floor == "8") level = "Level 4"

        // Example: floor "3" sets the level to "Ground" and keeps only items whose floor equals
        // "3", ignoring case. A code with no label still filters, but it leaves the level text
        // empty.
        when (floor) {
            "0", "-1", "All" -> {
                tv_directory_level.text = "All"
                presenter.getDirectory(categoryId) }
            else -> {

                // Filtering reads directory, the last list from directoryResponse, so a floor
                // choice narrows the current category's results and not every facility. A null
                // floor on any item throws.
                for (i in directory.indices) {
                    if (directory[i].floor!!.equals(floor, ignoreCase = true)) {
                        directoryTmp.add(directory[i])
                    }
                }

                displayListWithItemsCreated(directoryTmp)
                tv_directory_level.text = level
            }


        }
    }
}
