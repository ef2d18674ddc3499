/*
 * Fetches the customer profile and reports the outcome to HomeFragment on the main thread, so it
 * must run inside a coroutine. An HTTP or IO failure, a non-success response, or an empty body
 * each hides the loader and shows an error. When the profile's phone is verified, the payment
 * fields are filled; if the profile also has redeemable points, they are saved to preferences and
 * the barcode dialog opens. An unverified phone shows the server's message instead.
 */
package com.dorlario.mysogo.ui.home

import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.BarcodePreview
import com.dorlario.mysogo.util.ServerErrorUtils

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException
import retrofit2.Response

suspend fun HomeFragment.loadProfile(custId: String, merchantId: String) {
    val respAsync: Response<ProfileResponse> = try {
        // Called off the main thread; every UI step below switches to Dispatchers.Main first.
        AppUtil.retrofit.getProfile(
            custId, merchantId,
            AppUtil.unixTimeStamp().toString(), AppUtil.getVCKey(),
            AppUtil.getOsVersion(requireActivity()), AppUtil.getDeviceName(requireActivity()), AppUtil.getDeviceLayoutType(requireActivity()),
            AppUtil.applicationToken, AppUtil.language, AppUtil.getDeviceId(requireActivity()), AppUtil.getDeviceLayoutType(requireActivity())
        )
    } catch (e: HttpException) {
        // HTTP and IO exceptions hide the loading indicator and show an error before returning.
        withContext(Dispatchers.Main) {
            hideLoading()
            ServerErrorUtils.showCodeOutOfRangeError(e.code(), this@loadProfile)
        }
        return
    } catch (e: IOException) {
        withContext(Dispatchers.Main) {
            hideLoading()
            AppUtil.showAlertDialog(requireActivity(), "", "Error")
        }
        return
    }
    if (respAsync.isSuccessful && respAsync.body() != null) {
        withContext(Dispatchers.Main) {
            hideLoading()
            if (respAsync.body()!!.profile?.isPhoneVerified == true){
                // Only an explicit true counts, so a missing flag leaves payableByPoints false.
                payableByPoints = respAsync.body()!!.profile?.payableByPoints == true
                // A missing timer falls back to 1, so a null countDownTimer becomes 1L rather than
                // 0.
                countDownTimer = respAsync.body()!!.profile?.countDownTimer?.toLong() ?: 1
                possibleToPayByPoints =  respAsync.body()!!.profile?.possible_to_pay_by_points ?: false
                showPayByPointsModule =  respAsync.body()!!.profile?.isPayByPointsModuleEnabled
                respAsync.body()!!.profile?.let {
                    // Without pointsRedeem, nothing is stored and no dialog opens, even for a
                    // verified phone.
                    if (it.pointsRedeem != null) {
                        points = it.pointsRedeem!!
                        appPreference.putString("point", points)
                        BarcodePreview.showDialog(
                            requireActivity(),
                            memberId, name, points,
                            payableByPoints, this@loadProfile,
                            possibleToPayByPoints, countDownTimer, false, showPayByPointsModule ?: false)
                    }
                } ?: return@withContext
            } else {
                // Falls back to the plain "Error" text when the server sends no message or no
                // profile.
                val phoneVerificationErrorMessage = respAsync.body()!!.profile?.phoneVerificationErrorMessage ?: "Error"
                AppUtil.showAlertDialog(requireActivity(), "" , phoneVerificationErrorMessage)
            }
        }
    } else withContext(Dispatchers.Main) {
        hideLoading()
        ServerErrorUtils.showCodeOutOfRangeError(respAsync.code(), this@loadProfile)
    }
}
