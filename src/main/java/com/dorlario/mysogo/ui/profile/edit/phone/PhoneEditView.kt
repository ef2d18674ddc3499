/*
 * Callbacks the phone-edit presenter uses for loading, errors, and the OTP and phone-update
 * responses.
 */
package com.dorlario.mysogo.ui.profile.edit.phone

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface PhoneEditView : BaseView {
    /**
     * Resolves the resource text through context and hands it to showError(String).
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    fun sendOTPResponse(commonResponse: CommonResponse)
    fun updatePhoneResponse(commonResponse: CommonResponse)

    override fun showError(error: String)
    fun showLoading()
    fun hideLoading()
}
