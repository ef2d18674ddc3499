package com.dorlario.mysogo.ui.auth.register.dates

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.incomeinterest.IncomeAndInterestResponse
import com.dorlario.mysogo.ui.base.BaseView

/**
 * Callbacks the dates presenter uses. They are invoked on the main thread.
 */
interface DatesView : BaseView {

  /**
   * Shows app loading while calling apis
   */
  fun showLoading()

  /**
   * Hides app loading after calling apis
   */
  fun hideLoading()

  /**
   * Shows error
   *
   * @param error error string
   */
  override fun showError(error: String)

  /**
   * Shows error from a string resource ID
   *
   * @param errorResId error string resource id
   */
  fun showError(errorResId: Int) {
    // Resolves the resource through the view's context and delegates to the string overload, so
    // only that overload needs implementing.
    showError(context.getString(errorResId))
  }

  /**
   * Return of update dates API CALL
   */
  fun updateDatesResponse(commonResponse: CommonResponse)

  /**
   * Return of apply for tourist API CALL
   */
  fun applyTouristResponse(commonResponse: CommonResponse)

  /**
   * Return of country list API CALL
   */
  fun countryListResponse(countryListResponse: CountryListResponse)

  /**
   * Return of add Points API call
   */
  fun addPointsResponse(commonResponse: CommonResponse)

  /**
   * Return of get income and interests
   */
  fun interestAndIncomeResponse(incomeAndInterestResponse: IncomeAndInterestResponse)

}
