/*
 * Defines the callbacks the presenter uses to deliver results, loading state and errors;
 * showError(Int) resolves a string resource through context and forwards it to showError(String).
 */
package com.dorlario.mysogo.ui.news.detail

import androidx.annotation.StringRes

import com.dorlario.mysogo.data.remote.model.news.detail.NewsDetailResponse
import com.dorlario.mysogo.ui.base.BaseView

interface NewsDetailView : BaseView {
    fun newsDetailResponse(newsDetailResponse: NewsDetailResponse)
    override fun showError(error: String)
    fun showLoading()
    fun hideLoading()
    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }
}
