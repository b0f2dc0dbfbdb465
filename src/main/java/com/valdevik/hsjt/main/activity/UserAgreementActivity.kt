/*
 * Shows the user privacy agreement page in a WebView under a toolbar. initView sets a chrome
 * client that refuses fullscreen custom views, moves focus into the WebView, and loads the remote
 * page.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.core.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

class UserAgreementActivity : BaseActivity() {
    override fun getContentView() = R.layout.activity_user_agreement

    override fun initView() {
        setToolbar("用户隐私协议", true)
        webView.webChromeClient = WebChromeClientImpl()
        webView.requestFocus(View.FOCUS_DOWN)
        webView.loadUrl("http://www.agreement-host.example/jtstatic/hsjta.html")
    }

    // The progress and title overrides only call the default behaviour; the only real change is
    // the refusal of custom views.
    class WebChromeClientImpl : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        //不进入全屏，直接通知隐藏自定义视图
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Signalling at once that the custom view is hidden means no custom view is ever
            // attached.
            callback.onCustomViewHidden()
        }

        /**
         * Left empty because onShowCustomView never attaches a view, so there is nothing to
         * remove.
         */
        override fun onHideCustomView() {
        }
    }


    override fun hasToolbar(): Boolean = true
}
