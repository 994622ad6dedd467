/*
 * Wraps a WebView and a progress bar inflated from the tb_webview layout. bindJsInterface applies
 * the settings, the JavaScript bridge and both clients, and stores the title callback. The inner
 * ProgressChromeClient drives the progress bar and reports titles. ErrorWebViewClient logs failed
 * page loads to Firebase Analytics and, on network-type errors, resets DomainManager, calls
 * switchHost and invokes onSwitchDomain. destroyWebView tears the WebView down and should be the
 * last call that touches it.
 */
package com.snail.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.widget.ContentLoadingProgressBar
import com.google.firebase.analytics.FirebaseAnalytics
import com.supervpn.proxy.android.R
import app.debug.DebugMenu
import app.main.events.DomainManager
import app.main.js.JsInterfaceListener

class TBWebView(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    /**
     * 网页标题回调
     */
    private var titleCallback: ((String) -> Unit)? = null
    /**
     * Invoked last on a listed network error, after DomainManager.reset and switchHost; if it is
     * null, nothing further happens.
     */
    var onSwitchDomain: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.tb_webview, this, true)
    }

    /**
     * 设置WebView
     * @param jsListener JsInterfaceListener
     */
    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun settingWebView(jsListener: JsInterfaceListener) {
        this.findViewById<WebView>(R.id.tb_web_view).settings.let {
            // JavaScript must be on for the bridge below to be reachable, and DOM storage and
            // database support let pages keep local state.
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.displayZoomControls = true
            it.domStorageEnabled = true
            it.databaseEnabled = true
        }
        // Page scripts reach jsListener as window.android. bindJsInterface must run before
        // loadUrl, or the first page loads without the bridge.
        this.findViewById<WebView>(R.id.tb_web_view).addJavascriptInterface(jsListener, "android")
        // Both clients are inner classes, so they reach this instance's progress bar and
        // titleCallback.
        this.findViewById<WebView>(R.id.tb_web_view).webChromeClient = ProgressChromeClient()
        this.findViewById<WebView>(R.id.tb_web_view).webViewClient = ErrorWebViewClient()
    }

    /**
     * 是否可以返回
     * @return Boolean
     */
    fun canGoBack(): Boolean {
        return this.findViewById<WebView>(R.id.tb_web_view).canGoBack()
    }

    /**
     * 返回上一页
     * @return Boolean
     */
    fun goBack(): Boolean {
        // Returns whether navigation happened, so a caller can fall back to its own back handling
        // when the result is false.
        if (canGoBack()) {
            this.findViewById<WebView>(R.id.tb_web_view).goBack()
            return true
        }
        return false
    }

    /**
     * 绑定Js交互
     * @param jsInterfaceListener JsInterfaceListener
     * @param titleChanged ((String) -> Unit)?
     */
    fun bindJsInterface(jsInterfaceListener: JsInterfaceListener, titleChanged: ((String) -> Unit)?) {
        settingWebView(jsInterfaceListener)

        // Titles arrive through ProgressChromeClient.onReceivedTitle; passing null here silences
        // them.
        titleCallback = titleChanged
    }

    fun loadUrl(url: String) {
        this.findViewById<WebView>(R.id.tb_web_view).loadUrl(url)
    }

    fun switchHost() {
        // Only shows a toast through DebugMenu; it does not change the WebView or its URL.
        DebugMenu.toast("Test: Web host switch")
    }

    fun destroyWebView() {
        this.findViewById<WebView>(R.id.tb_web_view)?.let {
            // Loading stops and JavaScript is turned off before the clears, and destroy comes
            // last, after which the WebView must not be used.
            it.stopLoading()
            it.settings.javaScriptEnabled = false
            it.clearCache(true)
            it.clearFormData()
            it.clearMatches()
            it.clearSslPreferences()
            it.clearDisappearingChildren()
            it.clearHistory()
            it.removeAllViews()
            it.clearAnimation()
            it.destroy()
        }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // 100 hides the bar, and any other value shows it; the animated setProgress overload
            // is used only on API 24 (N) and later.
            if (newProgress == 100) {
                this@TBWebView.findViewById<ContentLoadingProgressBar>(R.id.tb_web_progress).hide()
            } else {
                this@TBWebView.findViewById<ContentLoadingProgressBar>(R.id.tb_web_progress).show()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this@TBWebView.findViewById<ContentLoadingProgressBar>(R.id.tb_web_progress).setProgress(newProgress, true)
                } else {
                    this@TBWebView.findViewById<ProgressBar>(R.id.tb_web_progress).progress = newProgress
                }
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A null title is passed on as an empty string, so the callback always gets a non-null
            // value.
            titleCallback?.invoke(title ?: "")
        }
    }

    inner class ErrorWebViewClient : WebViewClient() {

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
            // The default implementation forwards main-frame errors to the legacy overload below,
            // so subresource errors trigger no analytics event and no host switch.
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // ① 处理页面主体错误
            FirebaseAnalytics.getInstance(this@TBWebView.context).logEvent("pay_page_failed", null)
            // Only unsafe-resource, timeout, connect, SSL-handshake and host-lookup errors switch
            // hosts; any other code is only logged.
            if (errorCode == ERROR_UNSAFE_RESOURCE || errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT || errorCode == ERROR_FAILED_SSL_HANDSHAKE || errorCode == ERROR_HOST_LOOKUP) {
                // The reset runs before switchHost and onSwitchDomain, so both see DomainManager
                // after its reset.
                DomainManager.reset()
                this@TBWebView.switchHost()
                onSwitchDomain?.invoke()
            }
        }
    }
}
