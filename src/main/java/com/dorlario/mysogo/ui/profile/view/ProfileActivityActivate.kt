/*
 * Shows the shared out-of-range server error dialog for an activation response, using only its
 * HTTP status code.
 */
package com.dorlario.mysogo.ui.profile.view

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.util.ServerErrorUtils
import retrofit2.Response

suspend fun ProfileActivity.showActivateError(resp: Response<CommonResponse>) {
    ServerErrorUtils.showCodeOutOfRangeError(resp.code(), this@showActivateError)
}
