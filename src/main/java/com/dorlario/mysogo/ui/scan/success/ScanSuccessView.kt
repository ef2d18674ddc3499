/*
 * Contract whose default showError(Int) turns a string resource into text and forwards it to
 * showError(String).
 */
package com.dorlario.mysogo.ui.scan.success

import com.dorlario.mysogo.ui.base.BaseView

interface ScanSuccessView: BaseView {

    fun showLoading()

    fun hideLoading()

    fun showError(errorResId: Int){
        val errorMessage: String = context.getString(errorResId)
        showError(errorMessage)
    }


    override fun showError(error: String)

}
