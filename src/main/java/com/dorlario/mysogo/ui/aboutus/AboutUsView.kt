/*
 * Contract for the about screens: string errors, timed-out errors and loading hooks.
 */
package com.dorlario.mysogo.ui.aboutus

import com.dorlario.mysogo.ui.base.BaseView

interface AboutUsView : BaseView {

    override fun showError(error: String)

    /**
     * Looks up the text through the view's context and passes it to the string overload.
     */
    fun showError(errorResId: Int) {
        val error = context.getString(errorResId)
        this.showError(error)
    }

    override fun showTimedOutError() {
        super.showTimedOutError()
    }

    fun showLoading()

    fun hideLoading()

}
