/*
 * Extension properties that fetch the web-view screen's views from an Activity by id: the web
 * view, its title, and a native ad block with its parts. Each read calls findViewById again and
 * nothing is cached.
 */
package kotlinx.android.synthetic.main.web_view_aty

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.snail.ui.TBWebView
import com.supervpn.proxy.android.R

// The views of layout web_view_aty, looked up by id.
val Activity.web: TBWebView get() = findViewById(R.id.web)
val Activity.web_title: TextView get() = findViewById(R.id.web_title)
/**
 * The declared type is the only check here: the id must name a UnifiedNativeAdView in the layout
 * for the read to return that type.
 */
val Activity.web_ad: UnifiedNativeAdView get() = findViewById(R.id.web_ad)
val Activity.web_ad_tag: View get() = findViewById(R.id.web_ad_tag)
val Activity.web_ad_iv: ImageView get() = findViewById(R.id.web_ad_iv)
val Activity.web_ad_head: TextView get() = findViewById(R.id.web_ad_head)
val Activity.web_ad_subhead: TextView get() = findViewById(R.id.web_ad_subhead)
val Activity.web_ad_chose: TextView get() = findViewById(R.id.web_ad_chose)
