/*
 * Shows a shop website inside a WebView and lets the user move between its sections with either a
 * bottom navigation bar or a row of text tabs. Both routes send the same section paths, appended
 * to baseUrl, through noHeaderFooter before loading them. The home section shows cl_home_layout,
 * and every other section shows cl_not_home with a title in tv_wb_title. afterViews configures the
 * WebView and installs a client that keeps only the exact home URL in this view and hands every
 * other navigation to EmallWebActivity.
 */
package com.dorlario.mysogo.ui.emall

import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.android.synthetic.main.fragment_emall.*

class EmallStartActivity : BaseActivityMVP<EmallPresenter>(), EmallView, BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.fragment_emall
    override fun instantiatePresenter() = EmallPresenter(this)

    // Section paths are concatenated straight onto this value, so it must keep its trailing slash.
    private var baseUrl = "http://shop.example/"

    override fun afterViews() {
        this.window.statusBarColor = resources.getColor(R.color.black)
        cl_home_layout.visibility = View.VISIBLE
        cl_not_home.visibility = View.GONE
        iv_emall_close.setOnClickListener(this)
        tv_home_emall.setOnClickListener(this)
        tv_search_emall.setOnClickListener(this)
        tv_stores_emall.setOnClickListener(this)
        tv_cart_emall.setOnClickListener(this)
        tv_purchase_emall.setOnClickListener(this)
        navigation_bottom.setOnNavigationItemSelectedListener(this)
        wv_emall.settings.javaScriptEnabled = true
        wv_emall.settings.javaScriptCanOpenWindowsAutomatically = true
        wv_emall.settings.allowContentAccess = true
        wv_emall.settings.pluginState = WebSettings.PluginState.ON
        wv_emall.settings.domStorageEnabled = true
        wv_emall.settings.saveFormData = true
        wv_emall.settings.allowFileAccess = false
        wv_emall.settings.allowFileAccessFromFileURLs = false
        wv_emall.settings.allowUniversalAccessFromFileURLs = false
        wv_emall.settings.setSupportMultipleWindows(true)
        // Every request from this WebView reports this fixed iPhone browser string instead of the
        // WebView's default user agent.
        wv_emall.settings.userAgentString ="Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.14 (KHTML, like Gecko) Mobile/12F70"
        wv_emall.loadUrl(noHeaderFooter(baseUrl))
        //try to handle external link starts here
        wv_emall.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The non-null assertion throws if the WebView passes a null request.
                val domain =request!!.url.toString()
                val actualDomain ="http://shop.example/?header=false&footer=false"
                // Only the home page stays in this WebView
                if (domain!=actualDomain) {
                    // Any other link opens in a separate web activity
                    EmallWebActivity.startCommonWebviewActivity(this@EmallStartActivity, "", noHeaderFooter(domain))
                } else {
                    // The home page loads here
                    wv_emall.loadUrl(domain)
                }
                // Returning true in both branches means the WebView never loads the request
                // itself; only the explicit loadUrl or the new activity does.
                return true
            }
        }
        //try to handle external link ends here
    }

    // This is the same section-to-URL mapping as onClick, but here the titles are upper case.
    // Returning true marks the tapped item as selected, even for an id no branch handles.
    override fun onNavigationItemSelected(menu: MenuItem): Boolean {
        when (menu.itemId) {
            R.id.action_home -> {
                cl_home_layout.visibility = View.VISIBLE
                cl_not_home.visibility = View.GONE
                wv_emall.loadUrl(noHeaderFooter(baseUrl))


            }
            R.id.action_search -> {
                cl_home_layout.visibility = View.GONE
                cl_not_home.visibility = View.VISIBLE
                tv_wb_title.text="SEARCH"
                wv_emall.loadUrl(noHeaderFooter(baseUrl+"en/search"))

            }
            R.id.action_stores -> {
                cl_home_layout.visibility = View.GONE
                cl_not_home.visibility = View.VISIBLE
                tv_wb_title.text="STORE"
                wv_emall.loadUrl(noHeaderFooter(baseUrl+"en/category"))

            }
            R.id.action_carts -> {

                cl_home_layout.visibility = View.GONE
                cl_not_home.visibility = View.VISIBLE
                tv_wb_title.text="CART"
                wv_emall.loadUrl(noHeaderFooter(baseUrl+"checkout/cart/"))

            }
            R.id.action_purchase -> {
                cl_home_layout.visibility = View.GONE
                cl_not_home.visibility = View.VISIBLE
                tv_wb_title.text="ACCOUNT"
                wv_emall.loadUrl(noHeaderFooter(baseUrl + "en/customer/account"))


            }

        }

        return true
    }

    // The server's message is shown in a network error dialog.
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() = ServerErrorUtils.showTimedOutError(this)
    // The view is matched by reference against the layout's synthetic view properties. A click
    // from any other view does nothing.
    override fun onClick(v: View?) {
        if (v == iv_emall_close) {
            finish()
        } else if (v == tv_home_emall) {

            cl_home_layout.visibility = View.VISIBLE
            cl_not_home.visibility = View.GONE
            wv_emall.loadUrl(noHeaderFooter(baseUrl ))

        } else if (v == tv_search_emall) {


            cl_home_layout.visibility = View.GONE
            cl_not_home.visibility = View.VISIBLE
            tv_wb_title.text="Search"
            wv_emall.loadUrl(noHeaderFooter(baseUrl+"en/search"))

        } else if (v == tv_stores_emall) {


            cl_home_layout.visibility = View.GONE
            cl_not_home.visibility = View.VISIBLE
            tv_wb_title.text="Store"
            wv_emall.loadUrl(noHeaderFooter(baseUrl+"en/category"))

        } else if (v == tv_cart_emall) {


            cl_home_layout.visibility = View.GONE
            cl_not_home.visibility = View.VISIBLE
            tv_wb_title.text="Checkout"
            wv_emall.loadUrl(noHeaderFooter(baseUrl+"checkout/cart/"))

        } else if (v == tv_purchase_emall) {

            cl_home_layout.visibility = View.GONE
            cl_not_home.visibility = View.VISIBLE
            tv_wb_title.text="Account"
            wv_emall.loadUrl(noHeaderFooter(baseUrl + "en/customer/account"))

        }
    }
    fun noHeaderFooter(base:String):String{
        var conditions=""
        if (base.contains("?")) {
            // Join with '&' unless the query is still open
            conditions = if (base.endsWith("?") || base.endsWith("&")) "header=false&footer=false" else "&header=false&footer=false"
        } else conditions="?header=false&footer=false"
        return "${base}${conditions}"
    }
}
