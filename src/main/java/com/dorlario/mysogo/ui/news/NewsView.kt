/*
 * Contract the news presenter reports to; the resource-id showError default resolves its string
 * through the view's context.
 */
package com.dorlario.mysogo.ui.news

import com.dorlario.mysogo.data.remote.model.news.NewsResponse
import com.dorlario.mysogo.ui.base.BaseView

interface NewsView : BaseView {

    fun showLoading()

    fun hideLoading()

    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    fun getNewsResponse(newsResponse: NewsResponse)
}
