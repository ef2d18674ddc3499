/*
 * View contract for the login-type screen: loading toggles and error display.
 */
package com.dorlario.mysogo.ui.auth.invite

import com.dorlario.mysogo.ui.base.BaseView

interface LoginTypeView : BaseView {
  fun showLoading()
  fun hideLoading()
  override fun showError(error: String)
  /**
   * Looks up the resource text through context and passes it on.
   */
  fun showError(errorResId: Int) {
    showError(context.getString(errorResId))
  }
}
