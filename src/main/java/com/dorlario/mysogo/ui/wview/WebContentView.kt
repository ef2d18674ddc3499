/*
 * The view contract for the web page screen; it adds nothing to BaseView.
 */
package com.dorlario.mysogo.ui.wview

import com.dorlario.mysogo.ui.base.BaseView

interface WebContentView : BaseView {

}
