/*
 * Hosts a five-page tutorial pager with a circle indicator: positions 0 to 3 show
 * UserTutorialFragment images and position 4 shows LoginTypeFragment. A caller can open it at a
 * given page through the TUT_POS extra.
 */
package com.dorlario.mysogo.ui.tutorial

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.invite.LoginTypeFragment
import com.viewpagerindicator.CirclePageIndicator

class UserTutorialActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_tutorial)

        val fragmentManager: FragmentManager = supportFragmentManager
        val pagerAdapter = UserHelpPagerAdapter(fragmentManager)
        findViewById<ViewPager>(R.id.vp_tutorial).adapter = pagerAdapter
        findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(findViewById(R.id.vp_tutorial))

        // Any extras bundle triggers the jump, and a missing TUT_POS still falls back to 4, so an
        // intent carrying only unrelated extras lands on the login page. With no extras the pager
        // stays at page 0.
        if (this.intent.extras != null) {
            val pos = intent.getIntExtra("TUT_POS", 4)
            findViewById<ViewPager>(R.id.vp_tutorial).setCurrentItem(pos)
        }
    }

    class UserHelpPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment {
            return if(position == 4) LoginTypeFragment() else UserTutorialFragment(position)
        }

        override fun getCount(): Int {
            return 5
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
