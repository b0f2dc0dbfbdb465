package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_url.*

/**
 * Shows the web page at the "url" extra, titled with the page's own title.
 */
class WebUrlActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebUrlActivity::class.java).putExtra("url", url))
        }
    }

    // A missing extra loads "".
    private val url by lazy { intent.getStringExtra("url") ?: "" }

    override fun getContentView() = R.layout.activity_web_url

    override fun hasToolbar() = true

    override fun initView() {
        // The title stays empty until the page reports its own.
        setToolbar("", true)
        // Links open in this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                // This runs again for each title the page reports, so following a link retitles
                // the screen.
                setToolbar(title, true)
            }
        }
        webView.loadUrl(url)
    }
}
