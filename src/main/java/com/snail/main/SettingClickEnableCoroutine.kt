/*
 * Turns clicks on each asset view of a native ad on or off from an ADSetting; views that are
 * absent are skipped.
 */
package com.snail.main

import app.main.events.NoOpClickListener
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.snail.main.model.AdSource

suspend fun UnifiedNativeAdView.settingClickEnable(setting: AdSource.ADSetting) {
    if (!setting.img_enable)
        mediaView?.setOnClickListener(NoOpClickListener)
    // setOnClickListener makes a view clickable, so isClickable is assigned afterwards; a disabled
    // asset thus ends unclickable with a no-op listener.
    mediaView?.isClickable = setting.img_enable

    if (!setting.icon_enable)
        iconView?.setOnClickListener(NoOpClickListener)
    iconView?.isClickable = setting.icon_enable

    if (!setting.title_enable)
        headlineView?.setOnClickListener(NoOpClickListener)
    headlineView?.isClickable = setting.title_enable

    if (!setting.desc_enable)
        bodyView?.setOnClickListener(NoOpClickListener)
    bodyView?.isClickable = setting.desc_enable

    if (!setting.cta_enable)
        callToActionView?.setOnClickListener(NoOpClickListener)
    callToActionView?.isClickable = setting.cta_enable
}
