/*
 * Binds BasePresenter to MultiDirectoryView and adds no behaviour of its own.
 */
package com.dorlario.mysogo.ui.myrewards.multiDirectory

import com.dorlario.mysogo.ui.base.BasePresenter

class MultiDirectoryPresenter(multiDirectoryView: MultiDirectoryView) : BasePresenter<MultiDirectoryView>(multiDirectoryView) {
}
