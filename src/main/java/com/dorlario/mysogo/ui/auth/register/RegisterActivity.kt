/*
 * Hosts the registration flow in a single container and chooses the first screen from the launch
 * extras. Later screens are swapped in through changeFragment, which adds each swap to the back
 * stack. onBackPressed walks back through that stack and closes the activity once the stack is
 * empty. Error display is passed on to ServerErrorUtils.
 */
package com.dorlario.mysogo.ui.auth.register

import androidx.fragment.app.Fragment

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoFragment
import com.dorlario.mysogo.ui.auth.register.selection.SelectionFragment
import com.dorlario.mysogo.ui.auth.register.verifyMemberCard.VerifyCardFragment
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils

class RegisterActivity : BaseActivityMVP<RegisterPresenter>(), RegisterView {

    override fun getLayoutId(): Int = R.layout.activity_sign_up

    /**
     * The first fragment is added without a back stack entry, so pressing back on it finishes the
     * activity. For example, with FROM LOGIN set the flow starts at AccountInfoFragment. With only
     * IS_MIGRATED set it starts at VerifyCardFragment. Otherwise, including when there are no
     * extras, it starts at SelectionFragment.
     */
    override fun afterViews() {
        if (intent.extras != null) {
            if (intent.getBooleanExtra("FROM LOGIN", false)) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, AccountInfoFragment())
                    .commit()
            }
            else {
                if (intent.getBooleanExtra("IS_MIGRATED", false))
                {
                        supportFragmentManager.beginTransaction()
                        .add(R.id.container, VerifyCardFragment())
                        .commit()
                }
                else
                {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.container, SelectionFragment())
                        .commit()
                }
            }
        }
        else {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, SelectionFragment())
                .commit()
        }
    }

    override fun instantiatePresenter(): RegisterPresenter {
        return RegisterPresenter(this)
    }

    /**
     * Callers pass a new fragment instance. The back stack entry has no name, so popBackStack
     * undoes only the most recent change.
     */
    fun changeFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val currentFragment = fragmentManager.findFragmentById(R.id.container)
        // Each press pops one entry. When only the first fragment remains, the count is zero and
        // the activity finishes.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }
}
