/*
 * Both alert callbacks are empty, so tapping either button runs no code here.
 */
package com.dorlario.mysogo.ui.home

import com.dorlario.mysogo.util.AppUtil

class HomeFragmentOnClickAppsListener : AppUtil.Companion.TwoAlertInterface {
    override fun onOkClick() {

    }

    override fun onCancelClick() {

    }

}
