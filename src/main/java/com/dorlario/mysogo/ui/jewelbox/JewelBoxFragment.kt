/*
 * Shows a two-column grid of jewel categories; picking one asks JewelBoxPresenter for that
 * category's jewel boxes and lists them vertically. Tapping a box opens BoxDetailsActivity with
 * the box's fields as intent extras. The presenter reports back through jewelCategoryResponse,
 * jewelBoxResponse and the showError methods. isLoading is set before each box request and cleared
 * on every answer or error path, and on pause. mainActivity and appPreference are set in
 * afterViews, so that must run before any click or reload. setUserVisibleHint records visibility,
 * and onResume uses it to decide whether to reload the list with an empty category.
 */
package com.dorlario.mysogo.ui.jewelbox

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.jewelbox.Categories
import com.dorlario.mysogo.data.remote.model.jewelbox.JewelBoxResponse
import com.dorlario.mysogo.data.remote.model.jewelbox.JewelCategoryResponse
import com.dorlario.mysogo.data.remote.model.jewelbox.Result
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.jewelbox.details.BoxDetailsActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.wallet.JewelBoxAdapter
import com.dorlario.mysogo.view.adapter.wallet.JewelCategoryAdapter
import com.dorlario.mysogo.view.listener.JewelBoxListener
import kotlinx.android.synthetic.main.fragment_jewel_box.*
import timber.log.Timber

class JewelBoxFragment : BaseFragmentMVP<JewelBoxPresenter>(), JewelBoxView, JewelBoxListener {

    companion object {
        fun newInstance(): JewelBoxFragment {
            return JewelBoxFragment()
        }
    }

    /**
     * Set true just before each box request and back to false on its response, on each showError
     * variant, on time-out and in onPause; setUserVisibleHint skips reloading while it is true.
     */
    private var isLoading = false

    /**
     * Set true when a successful response has an empty result, and reset to false on each reload.
     */
    private var isLastPage = false

    /**
     * Page index of the box list: 0 means the next response replaces the list and rebuilds the
     * adapter, any other value appends to it.
     */
    private var currentPage = 0

    /**
     * Last value passed to setUserVisibleHint; onResume reloads only while it is true.
     */
    private var mAttachOrNot = false

    lateinit var mainActivity: MainActivity

    lateinit var appPreference: AppPreference

    private var condition = ""

    private var jewelBox :ArrayList<Result> = arrayListOf()

    private var jewelBoxAdapter: JewelBoxAdapter? = null
    
    /**
     * Filled by jewelCategoryResponse; onResume fetches categories only while this is
     * uninitialised, and onClickJewelCategory indexes into it by grid position.
     */
    lateinit var jewelCategories: ArrayList<Categories>
    
    private var mLayoutManager: LinearLayoutManager? = null

    override fun showError(error: Int) {
        isLoading = false
        // Names JewelBoxView explicitly to pick that interface's implementation of showError(Int).
        super<JewelBoxView>.showError(error)
    }

    override fun jewelCategoryResponse(jewelCategoryResponse: JewelCategoryResponse) {
        tv_empty_box.visibility = View.GONE
        val jewelCategories = jewelCategoryResponse.result
        // The !! throws if the category response carries no result.
        this.jewelCategories = jewelCategories!!
        val adapter = JewelCategoryAdapter(
            this.jewelCategories,
            this@JewelBoxFragment
        )
        rv_jewel_category.layoutManager = GridLayoutManager(activity, 2)
        rv_jewel_category.adapter = adapter
        rv_jewel_category.setHasFixedSize(true)
        rv_jewel_category.isNestedScrollingEnabled = false
    }

    override fun onClickJewelCategory(pos: Int) {
        isLoading = true
        // Sends the picked category's id; the stored customer_id and merchant_id must exist,
        // because !! throws otherwise.
        presenter.getJewelBox(appPreference.getString("customer_id")!!,appPreference.getString("merchant_id")!!,jewelCategories[pos].id!!)
        rv_jewel_category.visibility = View.GONE
        tv_selected_category.visibility = View.VISIBLE
        tv_selected_category.text = jewelCategories[pos].name
    }

    override fun jewelBoxResponse(jewelBoxResponse: JewelBoxResponse) {
        isLoading = false
        run {
            // The list views are touched only while the fragment still has a view.
            if (view != null) {
                // The status must equal the api_success string resource; any other status shows
                // the empty label.
                if (jewelBoxResponse.status.equals(getString(R.string.api_success))) {
                    if ((jewelBoxResponse.result!!.size > 0) || (!jewelBoxResponse.result!!.isEmpty())) {
                        // First page: builds a new list, adapter and layout manager, so for
                        // example 3 results replace whatever was shown with a 3-row list.
                        if (currentPage == 0) {
                            jewelBox = ArrayList()
                            jewelBox.clear()
                            rv_jewel_box.visibility = View.VISIBLE
                            tv_empty_box.visibility = View.GONE
                            jewelBox.addAll(jewelBoxResponse.result)
                            if (jewelBox.isNullOrEmpty()) {
                                rv_jewel_box.visibility = View.GONE
                                tv_empty_box.visibility = View.VISIBLE
                            }
                            jewelBoxAdapter = JewelBoxAdapter(jewelBox,this@JewelBoxFragment)
                            mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                            rv_jewel_box.layoutManager = mLayoutManager
                            rv_jewel_box.adapter = jewelBoxAdapter
                            rv_jewel_box.setHasFixedSize(true)
                            rv_jewel_box.isNestedScrollingEnabled = false
                        } else {
                            // Later pages append to the existing list and redraw it; this relies
                            // on the adapter built for page 0.
                            Timber.v("wallet add all")
                            jewelBox.addAll(jewelBoxResponse.result)
                            jewelBoxAdapter!!.notifyDataSetChanged()
                        }
                    } else {
                        // An empty result marks the last page; on page 0 the list is hidden and
                        // the empty label is shown in its place.
                        isLastPage = true
                        tv_empty_box.visibility = View.GONE
                        if (currentPage == 0) {
                            rv_jewel_box.visibility = View.GONE
                            tv_empty_box.visibility = View.VISIBLE
                        }
                    }
                } else {
                    tv_empty_box.visibility = View.VISIBLE
                }
            } else {
                tv_empty_box.visibility = View.VISIBLE
            }
        }

        // Runs after every branch above. A missing adapter on rv_jewel_box counts as an
        // empty list.
        if ((rv_jewel_box.adapter?.itemCount ?: 0) == 0) {
            tv_empty_box.visibility = View.VISIBLE
        }
    }

    override fun showError(error: String) {
        isLoading = false
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)

        // This is the same empty check as after a box response, so an error before any list has
        // loaded still shows the empty label.
        if ((rv_jewel_box.adapter?.itemCount ?: 0) == 0) {
            tv_empty_box.visibility = View.VISIBLE
        }
    }

    override fun showTimedOutError() {
        isLoading = false
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun onCLickJewelBox(pos: Int) {
        val intent = Intent(mainActivity, BoxDetailsActivity::class.java)
        // pos comes from JewelBoxAdapter, which was built on this same jewelBox list.
        val model = jewelBox[pos]

        // A missing rating is sent as the string "null" rather than being left out of the intent.
        val rating = when {
            model.rating != null -> {
                model.rating
            }
            else -> {
                "null"
            }
        }
        intent.putExtra("title",model.productName)
        intent.putExtra("receiptNo",model.receiptNo)
        intent.putExtra("id",model.id)
        intent.putExtra("certificate_number",model.certNum)
        intent.putExtra("rating",rating)
        intent.putExtra("price",model.price)
        intent.putExtra("point",model.point)
        intent.putExtra("purchaseDate",model.purchaseDate)
        intent.putExtra("location",model.location)
        intent.putExtra("salesPerson",model.salesPerson)
        intent.putExtra("status",model.status)
        intent.putExtra("new_owner",model.newOwner)
        intent.putExtra("transfered_date",model.transferDate)
        startActivity(intent)
    }

    override fun instantiatePresenter(): JewelBoxPresenter {
        return JewelBoxPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_jewel_box
    }

    override fun afterViews() {
        // This cast throws if the host activity is not a MainActivity.
        mainActivity = activity as MainActivity
        appPreference = AppPreference.getInstance(mainActivity)
        // Tapping the selected-category label returns to the category grid and hides the box list
        // and the empty label.
        tv_selected_category.setOnClickListener {
            rv_jewel_box.visibility = View.GONE
            tv_empty_box.visibility = View.GONE
            tv_selected_category.visibility = View.GONE
            rv_jewel_category.visibility = View.VISIBLE
        }
    }

    /**
     * Cancels running requests when the fragment leaves the foreground and clears isLoading, so
     * the next resume or visibility change can load again.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
        isLoading = false
    }

    /**
     * Asks for the categories until they have loaded. Restarts from page 0 with an empty category,
     * only when the fragment was last marked visible.
     */
    override fun onResume() {
        // Categories are requested at most until the first category response sets jewelCategories.
        super.onResume()
        if (!::jewelCategories.isInitialized) presenter.getJewelCategory()
        if (mAttachOrNot) {
            currentPage = 0
            isLastPage = false
            isLoading = true
            tv_selected_category.visibility = View.GONE
            rv_jewel_category.visibility = View.VISIBLE
            condition = ""
            rv_jewel_box.visibility = View.VISIBLE
            tv_empty_box.visibility = View.GONE
            presenter.getJewelBox(appPreference.getString("customer_id")!!,appPreference.getString("merchant_id")!!,"")

        }
    }

    /**
     * On becoming visible, reloads only if the view exists and no request is running. It clears
     * the list so the response rebuilds it from page 0.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        this.mAttachOrNot = isVisibleToUser
        if (this.mAttachOrNot && !this.isLoading && view != null) {
            jewelBox = arrayListOf()
            currentPage = 0
            isLastPage = false
            isLoading = true
            condition = ""
            rv_jewel_box.visibility = View.VISIBLE
            tv_empty_box.visibility = View.GONE
            presenter.getJewelBox(appPreference.getString("customer_id")!!,appPreference.getString("merchant_id")!!,"")

        }
    }

    /**
     * Requests are cancelled here too, so no callback runs against a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }
}
