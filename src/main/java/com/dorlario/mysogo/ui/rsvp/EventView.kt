/*
 * Connects the event presenter to the screen that shows results, errors and loading. The
 * resource-id showError looks up the text through context and passes it to the String overload.
 */
package com.dorlario.mysogo.ui.rsvp

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.event.EventResponse
import com.dorlario.mysogo.ui.base.BaseView

interface EventView : BaseView {

    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)

    fun getEventResponse(eventResponse: EventResponse)

    fun verifyPassword(commonResponse: CommonResponse)

    fun showLoading()

    fun hideLoading()

}
