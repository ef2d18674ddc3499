package com.dorlario.mysogo.ui.base

import android.content.Context

interface BaseView : HasContext {

    fun showError(error: String)

    /**
     * Views that don't treat timeouts separately inherit this no-op.
     */
    fun showTimedOutError() {
        // no need override if not necessary
    }

    override fun getContext(): Context
}
