package com.dorlario.mysogo.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.AppPreference

abstract class BaseFragmentMVP<P : BasePresenter<*>> : Fragment(), BaseView {

    lateinit var presenter: P
    lateinit var mPreference: AppPreference
    private var pd: Dialog? = null

    protected abstract fun afterViews()

    protected abstract fun getLayoutId(): Int

    protected abstract fun instantiatePresenter(): P

    /**
     * Getter spellings some screens call. The JVM names differ from the properties' own getters,
     * which already hold getPresenter and getMPreference.
     */
    @JvmName("presenterGetter")
    fun getPresenter(): P = presenter

    @JvmName("mPreferenceGetter")
    fun getMPreference(): AppPreference = mPreference

    override fun getContext(): Context {
        // The host activity. It throws if the fragment is not attached.
        return requireActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter and preferences are set here, before onCreateView and afterViews run.
        presenter = instantiatePresenter()
        mPreference = AppPreference.getInstance(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // afterViews runs once the view is set, so it can look views up through view and
        // requireView().
        afterViews()
    }

    protected fun showProgressDialog() {
        // One progress dialog at a time: an earlier one is dismissed first.
        pd?.dismiss()
        pd = Dialog(requireActivity()).apply {
            setContentView(R.layout.dialog_custom_progress)
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    protected fun hideProgressDialog() {
        pd?.dismiss()
    }
}
