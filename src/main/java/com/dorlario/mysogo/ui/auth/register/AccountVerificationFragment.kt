/*
 * Shows the email address stored under "user_email" in AppPreference and lets the user continue to
 * PasswordFragment or go back. It only works inside RegisterActivity, whose changeFragment puts
 * the next step on the back stack so that back navigation can return here.
 */
package com.dorlario.mysogo.ui.auth.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.register.password.PasswordFragment
import com.dorlario.mysogo.ui.base.BaseFragment
import com.dorlario.mysogo.util.AppPreference

class AccountVerificationFragment : BaseFragment() {

    private lateinit var back: ImageView
    private lateinit var mainActivity: RegisterActivity
    private lateinit var appPreference: AppPreference
    private lateinit var emailSent: TextView
    private lateinit var next: TextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_verification, container, false)
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)
        val email = appPreference.getString("user_email")
        emailSent = view.findViewById(R.id.tv_email_sent)
        emailSent.text = email
        next = view.findViewById(R.id.tv_next)
        // changeFragment replaces this fragment and records the transaction, so pressing back on
        // the password screen comes back to this screen.
        next.setOnClickListener { mainActivity.changeFragment(PasswordFragment()) }
        back = view.findViewById(R.id.iv_back)
        // The host pops one back stack entry, or finishes registration if this fragment was the
        // first one added.
        back.setOnClickListener { mainActivity.onBackPressed() }
        return view
    }
}
