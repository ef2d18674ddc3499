/*
 * Contract the FAQ activity implements; declares nothing beyond BaseView.
 */
package com.dorlario.mysogo.ui.membercenter.faqs

import com.dorlario.mysogo.ui.base.BaseView

interface FAQSView: BaseView {
}
