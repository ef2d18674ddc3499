package com.dorlario.mysogo.ui.auth.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.register.dates.DatesFragment
import com.dorlario.mysogo.ui.base.BaseFragment

/**
 * Shown once a migrated card account has its new password and session. Next goes on to the
 * profile steps, which PasswordFragment has prefilled from the card (migrated_* preferences).
 */
class MigrationCompletedFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_migration_completed, container, false)
        view.findViewById<TextView>(R.id.tv_next).setOnClickListener {
            (activity as RegisterActivity).changeFragment(DatesFragment())
        }
        return view
    }
}
