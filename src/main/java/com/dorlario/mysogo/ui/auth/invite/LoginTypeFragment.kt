/*
 * Fragment that, once its views are ready, clears the stored preferences and adds a
 * LoginSelectionFragment to the host activity's main container. Error and loading calls go to
 * shared dialog helpers. instantiatePresenter also keeps the presenter it builds in a private
 * field, and the presenter is told when the fragment is destroyed.
 */
package com.dorlario.mysogo.ui.auth.invite

import android.view.View
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.invite.selection.LoginSelectionFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils

class LoginTypeFragment: BaseFragmentMVP<LoginTypePresenter>(), LoginTypeView, View.OnClickListener{
  lateinit var appPreference: AppPreference
  private var authentcationPresent: LoginTypePresenter? = null

  override fun showError(errorResId: Int) {
    super.showError(errorResId)
  }

  override fun showTimedOutError() {
    ServerErrorUtils.showTimedOutError(requireActivity())
  }

  override fun instantiatePresenter(): LoginTypePresenter {
    authentcationPresent = LoginTypePresenter(this)
    return authentcationPresent as LoginTypePresenter
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_authentication_method
  }

  override fun afterViews() {
    // The preferences are cleared each time this fragment sets up its views, so values saved
    // earlier are gone before the selection screen appears.
    appPreference = AppPreference.getInstance(activity!!)
    appPreference.clear()
    var selectionFragment = LoginSelectionFragment()
    // The selection fragment is added through the activity's fragment manager, not a child
    // manager, so it lives in the activity's R.id.main_container.
    activity!!.getSupportFragmentManager().beginTransaction().add(R.id.main_container, selectionFragment).commit()
  }

  override fun showError(error: String) {
    ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
  }

  override fun showLoading() {
    showProgressDialog()
  }

  override fun hideLoading() {
    hideProgressDialog()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Runs after super.onDestroy so the presenter can dispose its subscription once the fragment
    // is torn down.
    presenter.onViewDestroyed()
  }

  override fun onClick(v: View?) {
  }

}
