/*
 * View contract for the merchant list; declares nothing beyond BaseView.
 */
package com.dorlario.mysogo.ui.reward.multiMerchant

import com.dorlario.mysogo.ui.base.BaseView

interface MultiMerchantView : BaseView {
}
