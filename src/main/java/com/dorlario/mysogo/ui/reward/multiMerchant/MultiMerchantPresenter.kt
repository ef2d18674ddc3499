/*
 * Presenter for the merchant list; adds nothing to BasePresenter.
 */
package com.dorlario.mysogo.ui.reward.multiMerchant

import com.dorlario.mysogo.ui.base.BasePresenter

class MultiMerchantPresenter(multiMerchantView: MultiMerchantView) : BasePresenter<MultiMerchantView>(multiMerchantView) {

}
