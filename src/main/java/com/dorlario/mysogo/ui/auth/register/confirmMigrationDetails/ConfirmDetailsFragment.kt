/*
 * Shows the migrated account details stored in AppPreference so the user can confirm them during
 * registration, then moves on to the password step. afterViews reads each migrated value and fills
 * its TextView only when the value is present, so an absent field keeps whatever the layout
 * defines. Back returns through the hosting RegisterActivity, and Next swaps in a
 * PasswordFragment. Errors are shown as ServerErrorUtils dialogs.
 */
package com.dorlario.mysogo.ui.auth.register.confirmMigrationDetails

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.password.PasswordFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils

class ConfirmDetailsFragment : BaseFragmentMVP<ConfirmDetailsPresenter>() ,
    ConfirmDetailsView,View.OnClickListener{


    lateinit var mainActivity : RegisterActivity
    lateinit var appPreference: AppPreference

    override fun instantiatePresenter(): ConfirmDetailsPresenter {
        return ConfirmDetailsPresenter( this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_confirm_migration
    }

    override fun afterViews() {
        // Casts the host activity, so the fragment must be hosted by RegisterActivity or this
        // throws a ClassCastException.
        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)


        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(this)

        var name:String? = appPreference.getString("migrated_first_name")
        val lname:String? = appPreference.getString("migrated_last_name")
        // The name is shown only when both the first and last names are non-empty, for example
        // "Ann" and "Lee" become "Ann Lee"; otherwise the field is left as it is.
        if (!name.isNullOrEmpty()) {
            if (!lname.isNullOrEmpty()) {
                name = "$name $lname"
                requireView().findViewById<TextView>(R.id.tv_migrate_name_value).setText(name)
            }
        }

        val email:String? = appPreference.getString("migrated_email")
        if (!email.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_migrate_email_value).setText(email)
        }

        val countryCode: String? = appPreference.getString("migrated_countrycode")
        var phone: String? = appPreference.getString("migrated_phone")

        if (!phone.isNullOrEmpty()) {
            // The country code is joined to the phone number with no separator, so "65" and
            // "91234567" show as "6591234567".
            run { phone = "$countryCode$phone"
                requireView().findViewById<TextView>(R.id.tv_migrate_phone_value).setText(phone)
            }
        }

        val nric : String? = appPreference.getString("migrated_nric")
        if (!nric.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_migrate_nric_value).setText (nric)
        } else {
            requireView().findViewById<TextView>(R.id.tv_migrate_nric_title).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_migrate_nric_value).visibility =
                View.GONE
        }

        val balance: String? = appPreference.getString("migrated_balance")
        if (!balance.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_total_points).setText("Total Points Balance : $balance Pts")
        }
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with fresh lookups of the same ids, so clicks from any other
        // view are ignored.
        if (v == requireView().findViewById<ImageView>(R.id.iv_back)) {
            mainActivity.onBackPressed()

        }
        else if(v== requireView().findViewById<TextView>(R.id.tv_next))
        {
            val verifyMigrateFragment = PasswordFragment()
            mainActivity.changeFragment(verifyMigrateFragment)
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }
}
