/*
 * Generic base activity for MVP screens, typed by presenter P. onCreate creates the presenter,
 * inflates the layout, loads the AppPreference instance and only then calls afterViews, so
 * presenter, views and mPreference are all ready there. One non-cancelable loading dialog is kept
 * in pd; showProgressDialog replaces it and hideProgressDialog dismisses it. progressBar and
 * constraintLayout are lateinit and are not assigned here, so reading them before a subclass sets
 * them throws.
 */
package com.dorlario.mysogo.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.AppPreference
import timber.log.Timber

abstract class BaseActivityMVP<P : BasePresenter<*>> : AppCompatActivity(), BaseView {

    lateinit var presenter: P
    /**
     * JvmName keeps this accessor from clashing with the getter Kotlin generates for presenter.
     */
    @JvmName("presenterGetter") fun getPresenter(): P = presenter

    protected abstract fun afterViews()

    protected abstract fun getLayoutId(): Int
    /**
     * Stays null until the first showProgressDialog call.
     */
    var pd: Dialog? = null
    lateinit var progressBar: ProgressBar
    lateinit var constraintLayout: ConstraintLayout



    protected abstract fun instantiatePresenter(): P


    override fun getContext(): Context {
        return this
    }

    override fun showTimedOutError() {
        super.showTimedOutError()
    }

    lateinit var mPreference: AppPreference
    @JvmName("mPreferenceGetter") fun getMPreference(): AppPreference = mPreference
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        presenter = instantiatePresenter()
        setContentView(getLayoutId())
        mPreference = AppPreference.getInstance(this)
        window.statusBarColor = resources.getColor(R.color.black)
        afterViews()
    }


    protected fun showProgressDialog() {
        Timber.i("show Loading Base")
        // Dismisses any earlier dialog first so repeated calls never stack two dialogs.
        pd?.dismiss()
        pd = Dialog(this)
        pd!!.setContentView(R.layout.dialog_custom_progress)
        pd!!.setCancelable(false)
        val window = pd!!.window
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // If the window token is no longer valid, show throws BadTokenException; it is caught and
        // the dialog simply stays hidden.
        try {
            if (!isFinishing)
                pd!!.show()
        } catch (e: WindowManager.BadTokenException) {
        }

    }

    protected fun hideProgressDialog() {
        // Does nothing if no dialog was ever created.
        pd?.dismiss()
    }

}
