/*
 * Opens one web page in a WebView under a title bar with a back button. Callers go through
 * startCommonWebviewActivity, which packs the title and url into extras that onCreate reads back.
 */
package com.dorlario.mysogo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.constant.AppConstant

/**
 * Shows one web page under a title. A url without a scheme (the FAQ, terms and privacy file
 * names) is a page of the app's server.
 */
open class CommonWebviewActivity : AppCompatActivity() {

    companion object {
        const val TITLE = "title"
        const val URL = "url"

        fun startCommonWebviewActivity(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, CommonWebviewActivity::class.java)
                .putExtra(TITLE, title).putExtra(URL, url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_webview)
        // A missing url extra becomes empty text, so the server-prefix branch below is taken.
        val url = intent.getStringExtra(URL).orEmpty()
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(TITLE)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        val webView = findViewById<WebView>(R.id.wv_content)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(if (URLUtil.isNetworkUrl(url)) url else AppConstant.BASE_URL + url)
    }
}
