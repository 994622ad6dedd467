package app.main.js

/**
 * The page bridge TBWebView exposes to scripts as window.android. Each screen adds its own
 * @JavascriptInterface methods (closePage, purchaseSuccess, registerSuccess, queryProduct, test)
 * and supplies the page actions below.
 */
abstract class JsInterfaceListener {
    abstract fun fullScreen()

    abstract fun jumpPage()

    abstract fun onHideTitleBar()
}
