/*
 * Base bottom-sheet fragment for MVP screens. onCreate creates the presenter and loads
 * AppPreference from the host activity; onCreateView inflates getLayoutId and keeps the view in
 * viewFragment; onViewCreated then calls afterViews, so presenter, preference and view are set
 * when it runs. The progress methods are empty here, and coordinatorLayout and progressBar are
 * left for subclasses to assign.
 */
package com.dorlario.mysogo.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.util.AppPreference

abstract class BaseDialogFragmentMVP<P : BasePresenter<*>> : BottomSheetDialogFragment(), BaseView {
    lateinit var coordinatorLayout: CoordinatorLayout
    protected lateinit var presenter: P
    lateinit var viewFragment: View
    lateinit var progressBar: ProgressBar
    lateinit var mPreference: AppPreference

    protected abstract fun afterViews()

    protected abstract fun getLayoutId(): Int

    protected abstract fun instantiatePresenter(): P

    override fun getContext(): Context {
        // This returns the hosting activity. It throws if the fragment is not
        // attached.
        return activity!!
    }

    override fun showTimedOutError() {
        super.showTimedOutError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = instantiatePresenter()
        // Throws if no activity is attached.
        mPreference = AppPreference.getInstance(activity!!)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        viewFragment = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        afterViews()
    }


    /**
     * Throws if read before onCreateView has stored the view.
     */
    protected val fragmentView: View
        get() = viewFragment


    /**
     * Both progress methods are empty, so calls from subclasses show and hide nothing.
     */
    protected fun showProgressDialog(){}

    protected fun hideProgressDialog(){}
}
