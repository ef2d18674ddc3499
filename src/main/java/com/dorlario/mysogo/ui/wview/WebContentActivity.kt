/*
 * Shows one fixed web page in a WebView with JavaScript on, and closes when the back icon is
 * tapped. It overrides the BaseActivityMVP hooks for the layout, the presenter and the setup after
 * views, and it reports errors through dialogs from ServerErrorUtils.
 */
package com.dorlario.mysogo.ui.wview

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils

class WebContentActivity : BaseActivityMVP<WebContentPresenter>(), WebContentView {

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun instantiatePresenter(): WebContentPresenter {
        return WebContentPresenter(this)
    }

    override fun afterViews() {
        findViewById<WebView>(R.id.wv_content).settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links opened from the page inside this WebView rather than
        // passing them to an outside browser.
        findViewById<WebView>(R.id.wv_content).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.wv_content).loadUrl("http://www.mall.example/mall/personal-data-protection-act.html")
        // The back icon takes the same path as the system back button.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_content
    }


}
