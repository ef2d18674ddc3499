/*
 * Hosts the e-mall web store in a WebView with two headers: a home layout, and a titled layout for
 * other pages. afterViews builds login query pairs from stored preferences and configures the
 * WebView. It then loads either a one-shot checkout URL or the home page with those pairs
 * attached. Bottom navigation items and text tabs open the same five destinations, each toggling
 * cl_home_layout and cl_not_home so that exactly one is visible. Most loads pass through
 * noHeaderFooter, and any link the page follows, other than the bare home URL, is handed to
 * EmallWebActivity.
 */
package com.dorlario.mysogo.ui.emall

import android.net.Uri
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils

class EmallActivity : BaseActivityMVP<EmallPresenter>(), EmallView,
    BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Set first thing in afterViews; any use before that throws.
     */
    lateinit var appPreference: AppPreference

    private var baseUrl = "https://emall.example/"
    /**
     * email and password hold finished query pairs such as "uname=..." rather than raw values, and
     * are filled in afterViews.
     */
    private var email = ""
    private var password = ""

    override fun getLayoutId(): Int = R.layout.fragment_emall

    override fun instantiatePresenter(): EmallPresenter {
        return EmallPresenter(this)
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this@EmallActivity)
        window.statusBarColor = resources.getColor(R.color.black)

        // Uri.encode percent-escapes the stored values so characters like & or = cannot split the
        // query string.
        email = "uname=${Uri.encode(appPreference.getString("user_email"))}"
        password = "pwd=${Uri.encode(appPreference.getString("pw_64"))}"

        // Starts in the home layout; the checkout branch below may switch it.
        findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = true
        findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = false

        findViewById<ImageView>(R.id.iv_emall_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_home_emall).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_emall).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_stores_emall).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cart_emall).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_purchase_emall).setOnClickListener(this)
        findViewById<BottomNavigationView>(R.id.navigation_bottom).setOnNavigationItemSelectedListener(this)

        findViewById<WebView>(R.id.wv_emall).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv_emall).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<WebView>(R.id.wv_emall).settings.allowContentAccess = true
        findViewById<WebView>(R.id.wv_emall).settings.pluginState = WebSettings.PluginState.ON
        findViewById<WebView>(R.id.wv_emall).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.wv_emall).settings.saveFormData = true
        findViewById<WebView>(R.id.wv_emall).settings.allowFileAccess = true
        findViewById<WebView>(R.id.wv_emall).settings.allowUniversalAccessFromFileURLs = false
        findViewById<WebView>(R.id.wv_emall).settings.setSupportMultipleWindows(true)
        // Every request from this WebView reports this fixed iPhone mobile browser string instead
        // of the WebView default.
        findViewById<WebView>(R.id.wv_emall).settings.userAgentString = "Mozilla/5.0 (iPhone; CPU iPhone OS 8_3 like Mac OS X) AppleWebKit/600.14 (KHTML, like Gecko) Mobile/12F70"
        // A stored "EMALL CHECKOUT" URL is used once, loaded as stored without noHeaderFooter, and
        // is then cleared.
        if (!appPreference.getString("EMALL CHECKOUT").isNullOrEmpty()) {
            findViewById<WebView>(R.id.wv_emall).loadUrl(appPreference.getString("EMALL CHECKOUT")!!)
            findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
            findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
            findViewById<TextView>(R.id.tv_wb_title).text = "Checkout"
            // Writing "" makes the next afterViews fall through to home, since isNullOrEmpty
            // treats it as absent.
            appPreference.putString("EMALL CHECKOUT", "")
        } else {
            findViewById<WebView>(R.id.wv_emall).loadUrl("${noHeaderFooter(baseUrl)}&${email}&${password}")
        }
        // The query carries the login credentials, so only the part before it is logged
        Log.d("URL", findViewById<WebView>(R.id.wv_emall).url!!.substringBefore("?"))
        // Installed after the first loadUrl; it governs navigations the page itself starts.
        findViewById<WebView>(R.id.wv_emall).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val getUrl = request!!.url.toString()
                if (getUrl != "https://emall.example/?header=false&footer=false") {
                    EmallWebActivity.startCommonWebviewActivity(this@EmallActivity,"", noHeaderFooter(getUrl))
                } else {
                    findViewById<WebView>(R.id.wv_emall).loadUrl(getUrl)
                }
                return true
            }
        }
    }

    /**
     * Mirrors the text tabs in onClick with the same URLs and titles, so the two must be changed
     * together. Returns true for every id, even an unmatched one, so the tapped item is always
     * shown as selected.
     */
    override fun onNavigationItemSelected(menu: MenuItem): Boolean {
        when (menu.itemId) {
            R.id.action_carts -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Checkout"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/checkout/cart/"))
            }
            // Home reloads baseUrl without the uname/pwd pairs, unlike the first load. The title
            // is left as it is because its layout is hidden.
            R.id.action_home -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = true
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = false
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter(baseUrl))
            }
            R.id.action_purchase -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Account"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/en/customer/account"))
            }
            R.id.action_search -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Search"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/en/search"))
            }
            R.id.action_stores -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Store"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/en/category"))
            }
        }
        return true
    }

    /**
     * when compares v by equality against views looked up on each click, so a click from any other
     * view does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            // Closing finishes the activity without touching the WebView state.
            findViewById<ImageView>(R.id.iv_emall_close) -> finish()
            findViewById<TextView>(R.id.tv_home_emall) -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = true
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = false
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter(baseUrl))
            }
            findViewById<TextView>(R.id.tv_search_emall) -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Search"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/en/search"))
            }
            findViewById<TextView>(R.id.tv_stores_emall) -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Store"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/en/category"))
            }
            findViewById<TextView>(R.id.tv_cart_emall) -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Checkout"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/checkout/cart/"))
            }
            findViewById<TextView>(R.id.tv_purchase_emall) -> {
                findViewById<ConstraintLayout>(R.id.cl_home_layout).isVisible = false
                findViewById<ConstraintLayout>(R.id.cl_not_home).isVisible = true
                findViewById<TextView>(R.id.tv_wb_title).text = "Account"
                findViewById<WebView>(R.id.wv_emall).loadUrl(noHeaderFooter("https://emall.example/en/customer/account"))
            }
        }
    }
    fun noHeaderFooter(base: String): String = if (base.contains("?")) {
        "${base}&header=false&footer=false"
    } else {
        "${base}?header=false&footer=false"
    }

    /**
     * Both error callbacks show their dialogs through ServerErrorUtils, with this activity as
     * host.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }


}
