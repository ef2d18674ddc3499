/*
 * Presenter bound to the FAQ view, adding nothing beyond BasePresenter.
 */
package com.dorlario.mysogo.ui.membercenter.faqs

import com.dorlario.mysogo.ui.base.BasePresenter

class FAQSPresenter(faqsView: FAQSView): BasePresenter<FAQSView>(faqsView){

}
