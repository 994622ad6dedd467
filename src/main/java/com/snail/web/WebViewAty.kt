/*
 * Shows a web page in an activity whose URL, optional title and ad flag come from the intent
 * extras written by start. initViews sets the title, binds a JavaScript bridge that lets the page
 * close the activity or report a registration, optionally loads a native ad, and only then loads
 * the URL. Back navigation either steps through the web history or closes the activity, posting
 * EVENT_SPEED_BACK_AD on LiveDataEventBus first when the URL contains "speedtest". onReleased
 * frees the ad loader and the web view.
 */
package com.snail.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.snail.base.BaseActivity
import com.snail.main.AdManager
import com.snail.main.TBADEvent
import com.supervpn.proxy.android.R
import app.debug.DebugMenu
import app.debug.ToastUtil
import app.main.js.JsInterfaceListener
import app.loader.ToggleBuilder
import app.loader.ToggleState
import app.main.events.LiveDataEventBus
import kotlinx.android.synthetic.main.web_view_aty.*

class WebViewAty : BaseActivity() {

    private var nativeAdSlot: AdManager.NativeAdLoader? = null
    // While true, onBackPressed does nothing at all.
    private var backBlocked = false

    override fun createPresenter(): ToggleBuilder {
        return ToggleState().toBuilder()
    }

    override fun initViews(savedInstanceState: Bundle?) {

        setContentView(R.layout.web_view_aty)
        // 初始化浏览页面的标题
        initTitle()
        // 绑定Web交互监听
        web.bindJsInterface(object : JsInterfaceListener(){

            @JavascriptInterface
            fun closePage() {
                finish()
            }

            @JavascriptInterface
            fun purchaseSuccess() {
                finish()
            }

            @JavascriptInterface
            fun registerSuccess(email: String) {
                // Publishes the registered email under key 1000 before the activity finishes.
                LiveDataEventBus.postValue(1000, email)
                finish()
            }

            @JavascriptInterface
            fun test() {
                finish()
            }

            @JavascriptInterface
            fun queryProduct(productID:String, isSub:Int) {
                ToastUtil.showShort("launch query produc ID:$productID" + " isSub:$isSub")
            }

            override fun fullScreen() {
            }

            override fun jumpPage() {
            }

            override fun onHideTitleBar() {
            }

        }){ title->
            if (getPageTitle().isEmpty()){
                // The page-supplied title is used only when the intent gave none. For example,
                // start(context, url, null, false) stores a null title, getPageTitle returns "",
                // and the page's title then fills the bar.
                web_title.text = title
            }
        }

        // Domain switches reported by the web view are ignored here.
        web.onSwitchDomain = {}

        DebugMenu.log("Load url ${getPageUrl()}")

        if (shouldLoadAd()){
            //req web ad

            web_ad.visibility = View.VISIBLE
            // The first lambda fills the ad view with the ad's headline, body, icon and
            // call-to-action text and reveals the ad tag. The trailing lambda hides the whole ad
            // container instead.
            nativeAdSlot = AdManager.NativeAdLoader(this, AdManager.AD_TYPE_SPEED, {adView, ad->

                adView.setNativeAd(ad)

                adView.callToActionView.visibility = View.VISIBLE
                web_ad_tag.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = ad.callToAction
                (adView.iconView as ImageView).setImageDrawable(ad.icon?.drawable)
                (adView.headlineView as TextView).text = ad.headline
                (adView.bodyView as TextView).text = ad.body

            }){
                web_ad.visibility = View.GONE
            }

            // Registers the layout's child views as web_ad's icon, headline, body and
            // call-to-action views.
            nativeAdSlot!!.showAd(web_ad){
                web_ad.iconView = web_ad_iv
                web_ad.headlineView = web_ad_head
                web_ad.bodyView = web_ad_subhead
                web_ad.callToActionView = web_ad_chose
            }

            // Also preloads the AD_TYPE_SPEED_BACK slot while this page is open.
            AdManager.preLoad(AdManager.AD_TYPE_SPEED_BACK)
        }

        // Loads after the bridge is bound so the interface is present for the page's first load.
        // With no url extra, this loads the empty string.
        web.loadUrl(getPageUrl())
    }



    // Releases the ad loader, if one was created, before destroying the web view.
    override fun onReleased() {
        nativeAdSlot?.release()
        web.destroyWebView()
    }

    // Returns the url extra, or "" when the intent or the extra is missing, so the "speedtest"
    // checks never see null.
    private fun getPageUrl():String{
        var url = ""
        val intent = intent
        if (intent != null) {
            val tmp = intent.getStringExtra("url")
            if (tmp != null) {
                url = tmp
            }
        }
        return url
    }

    private fun getPageTitle():String{
        var title = ""
        val intent = intent
        if (intent != null) {
            val tmp = intent.getStringExtra("title")
            if (tmp != null) {
                title = tmp
            }
        }
        return title
    }


    //初始化页面上的标题（有的从Intent获取，有的从Js中获取）
    private fun initTitle(){
        web_title.text = getPageTitle()
    }

    // Defaults to no ad when the extra is absent.
    private fun shouldLoadAd(): Boolean{
        return this.intent.getBooleanExtra("loadAD", false)
    }

    companion object{
        /**
         * Logs the "pay_page" analytics event on every launch, whatever the URL. It then passes
         * url, title and loadAD as the extras read by getPageUrl, getPageTitle and shouldLoadAd.
         */
        fun start(context:Context, url:String, title:String?, loadAD:Boolean){
            FirebaseAnalytics.getInstance(context).logEvent("pay_page", null)
            val intent = Intent(context, WebViewAty::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("loadAD", loadAD)
            context.startActivity(intent)
        }
    }

    // Takes a View so it can serve as a click handler. It steps back in the web history when
    // web.goBack() reports success; otherwise it finishes the activity, posting the speed-back ad
    // event first for speedtest pages.
    fun back(view: View){
        if (!web.goBack()){
            if (getPageUrl().contains("speedtest")) {
                LiveDataEventBus.setValue(TBADEvent.EVENT_SPEED_BACK_AD, Any())
            }
            finish()
        }
    }

    // Unlike back, this skips the web history and closes the activity through the default
    // handling, still posting the speed-back ad event for speedtest URLs.
    override fun onBackPressed() {
        if (!backBlocked) {
            if (getPageUrl().contains("speedtest")) {
                LiveDataEventBus.setValue(TBADEvent.EVENT_SPEED_BACK_AD, Any())
            }
            super.onBackPressed()
        }
    }

}
