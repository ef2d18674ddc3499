/*
 * Fetches the customer profile and, on the main thread, opens the barcode dialog for a
 * phone-verified profile or shows an error alert. HTTP errors, IO failures, non-success codes and
 * empty bodies each hide the loading indicator and return early. Profile values are stored in
 * ProfileActivity fields before the dialog reads them.
 */
package com.dorlario.mysogo.ui.profile.view

import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.BarcodePreview
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

suspend fun ProfileActivity.fetchProfile(custId: String, merchantId: String) {
    val response: Response<ProfileResponse>
    try {
        response = AppUtil.getRetrofit().getProfile(
            custId,
            merchantId,
            AppUtil.unixTimeStamp().toString(),
            AppUtil.getVCKey(),
            AppUtil.getOsVersion(requireActivity()),
            AppUtil.getDeviceName(requireActivity()),
            AppUtil.getDeviceLayoutType(requireActivity()),
            AppUtil.getApplicationToken(),
            AppUtil.getLanguage(),
            AppUtil.getDeviceId(requireActivity()),
            AppUtil.getDeviceLayoutType(requireActivity())
        )
    } catch (e: HttpException) {
        // Thrown HTTP errors pass their status code to the shared out-of-range error handler.
        withContext(Dispatchers.Main) {
            hideLoading()
            ServerErrorUtils.showCodeOutOfRangeError(e.code(), this@fetchProfile)
        }
        return
    } catch (e: IOException) {
        // IO failures, such as a lost connection, show a generic alert with no status code.
        withContext(Dispatchers.Main) {
            hideLoading()
            AppUtil.showAlertDialog(requireActivity(), "", "Error")
        }
        return
    }
    // A success status with a null body is treated as an error, so body() is non-null further
    // down.
    if (!response.isSuccessful || response.body() == null) {
        withContext(Dispatchers.Main) {
            hideLoading()
            ServerErrorUtils.showCodeOutOfRangeError(response.code(), this@fetchProfile)
        }
        return
    }
    withContext(Dispatchers.Main) {
        hideLoading()
        val profileResponse = response.body()!!
        val profile = profileResponse.profile
        if (profile != null && profile.isPhoneVerified) {
            payableByPoints = profile.payableByPoints
            // A missing timer value falls back to 1L.
            countDownTimer = profile.countDownTimer?.toLong() ?: 1L
            payable_by_points = profile.possible_to_pay_by_points ?: false
            showPayByPointsModule = profile.isPayByPointsModuleEnabled
            // A null pointsRedeem leaves the block here: the fields set above keep their new
            // values, but no point is saved and no dialog opens.
            points = profile.pointsRedeem ?: return@withContext
            appPreference.putString("point", points)
            BarcodePreview.showDialog(
                requireActivity(),
                memberId,
                name,
                points,
                payableByPoints,
                this@fetchProfile,
                payable_by_points,
                countDownTimer,
                false,
                showPayByPointsModule ?: false
            )
        } else {
            // Unverified or missing profiles show the server's verification message, or a generic
            // one when it is absent.
            AppUtil.showAlertDialog(
                requireActivity(),
                "",
                profile?.phoneVerificationErrorMessage ?: "Error"
            )
        }
    }
}
