package com.dorlario.mysogo.ui.auth.splash

import com.dorlario.mysogo.data.remote.model.dialogs.VersionChecking
import com.dorlario.mysogo.ui.base.BaseView

interface SplashView: BaseView {

    fun versionResponse(versionChecking: VersionChecking?)
    fun showLoading()
    fun hideLoading()


    /**
     * Looks up the resource text through the view's context and delegates to the string overload
     * that each view implements.
     */
    fun showError(errorResId: Int) {
        val errorMessage = context.getString(errorResId)
        showError(errorMessage)
    }

    /**
     * Display an error to the user
     *
     * @param error the error message
     */
    override fun showError(error: String)


    /**
     * Display timedOut error to the user
     *
     */
    override fun showTimedOutError() {}
}
