/*
 * Callbacks the change-password presenter reports to. The resource-id showError turns the id into
 * text through the view's context and passes it to the String overload.
 */
package com.dorlario.mysogo.ui.profile.changePassword

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface ChangePassView : BaseView {

    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)

    fun showLoading()
    fun hideLoading()
    fun profileUpdatePassword(commonResponse: CommonResponse)

}
