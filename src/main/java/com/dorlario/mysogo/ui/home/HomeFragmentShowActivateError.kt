package com.dorlario.mysogo.ui.home

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.util.ServerErrorUtils

import retrofit2.Response

/**
 * Only the status code is used; the body is ignored.
 */
fun HomeFragment.showActivateError(resp: Response<CommonResponse>) {
    ServerErrorUtils.showCodeOutOfRangeError(
        resp.code(),
        this
    )
}

/**
 * An activation that failed or came back empty: the loader is hidden and the code shown.
 */
fun Response<CommonResponse>.ActivateResponseHandler(fragment: HomeFragment) {
    fragment.hideLoading()
    fragment.showActivateError(this)
}
