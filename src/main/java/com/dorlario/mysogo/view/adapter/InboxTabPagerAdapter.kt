/*
 * Feeds a two-page pager with fragments held by the hosting NotificationActivity: page 0 gets
 * globalFragment and page 1 gets privateFragment.
 */
package com.dorlario.mysogo.view.adapter

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dorlario.mysogo.ui.notification.NotificationActivity

class InboxTabPagerAdapter (var act : Activity, fm : FragmentManager) :
FragmentStatePagerAdapter(fm) {

    override fun getItem(pos: Int): Fragment {

        // Any position other than 0 or 1 falls back to globalFragment. The casts throw if act is
        // not a NotificationActivity.
        return when (pos){
            0 -> (act as NotificationActivity).globalFragment as Fragment
            1 -> (act as NotificationActivity).privateFragment as Fragment
            else -> (act as NotificationActivity).globalFragment as Fragment
        }
    }

    override fun getCount(): Int = 2
}
