/*
 * Defines what a member-card verification screen must provide: receiving migrated user data,
 * showing and hiding loading, and displaying errors.
 */
package com.dorlario.mysogo.ui.auth.register.verifyMemberCard

import com.dorlario.mysogo.data.remote.model.migratedUser.MigratedUserDataResponse
import com.dorlario.mysogo.ui.base.BaseView

interface VerifyCardView: BaseView {

    fun getMigratedDataResponse(migratedUserDataResponse: MigratedUserDataResponse)
    fun showLoading()
    fun hideLoading()


    /**
     * Looks up the string resource through the view's context and passes the text to
     * showError(String), so implementers only need to handle plain text.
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
}
