/*
 * Supplies the three Wallet tabs to a view pager by returning fragment instances that the host
 * WalletFragment already holds, instead of creating new ones.
 */
package com.dorlario.mysogo.view.adapter.wallet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dorlario.mysogo.ui.wallet.WalletFragment

class JewelBoxTabPagerAdapter(var act: Fragment, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Must stay in step with the three numbered branches in getItem.
     */
    override fun getCount(): Int = 3

    override fun getItem(pos: Int): Fragment {
        // act must be a WalletFragment, or this cast throws ClassCastException.
        val fragment = act as WalletFragment

        // Any position other than 0, 1 or 2 falls back to the rewards tab.
        return when (pos) {
            0 -> fragment.rewardsFragment
            1 -> fragment.myRewardsFragment
            2 -> fragment.jewelBoxFragment
            else -> fragment.rewardsFragment
        }
    }
}
