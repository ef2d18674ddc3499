/*
 * The contract the merchant list fragment implements, adding no members to BaseView.
 */
package com.dorlario.mysogo.ui.myrewards.multiDirectory

import com.dorlario.mysogo.ui.base.BaseView

interface MultiDirectoryView : BaseView {

}
