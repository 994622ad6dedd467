/*
 * Settings screen. initViews inflates the layout, creates SettingViewModel, then wires the rows in
 * setupItems. The proxy row mirrors ProxyManager state: setupItems sets its switch and subtitle,
 * and onResume refreshes them. Switching it on opens AppProxyAty, while switching it off clears
 * both proxy flags here. The shortcut switch starts from AppPrefs.isVipSwitchOn, and this screen
 * can only turn it off. The serve and private rows have empty click handlers.
 */
package com.snail.set

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.loader.ToggleBuilder
import app.loader.ToggleState
import app.main.events.LiveDataEventBus
import app.debug.AppPrefs
import app.debug.DensityUtil
import app.debug.ToastUtil
import com.snail.base.BaseActivity
import com.snail.conf.AppProxyAty
import com.snail.main.view.SlideItemView
import com.snail.set.viewmodel.SettingViewModel
import com.supervpn.proxy.android.R
import app.settings.ProxyManager

class SettingActivity : BaseActivity() {

    override fun createPresenter(): ToggleBuilder {
        return ToggleState().toBuilder()
    }

    /**
     * setContentView must come before setupItems, because every findViewById there needs the
     * inflated layout.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_setting)
        initViewModel()
        setupItems()
    }

    fun setupItems() {
        findViewById<SlideItemView>(R.id.setting_item_serve).setOnClickListener {
        }
        findViewById<SlideItemView>(R.id.setting_item_private).setOnClickListener {
        }

        // While ProxyManager.isAppProxyEnabled() is false, a tap only sets the switch on; AppProxyAty opens only when
        // ProxyManager.isAppProxyEnabled() is true.
        findViewById<SlideItemView>(R.id.setting_item_proxy).setOnClickListener {
            if (!ProxyManager.isAppProxyEnabled()) {
                findViewById<SlideItemView>(R.id.setting_item_proxy).setSwitch(true)
            } else {
                launchActivity(AppProxyAty::class.java)
            }
        }


        // 根据代理开关与模式显示对应的副标题
        if (ProxyManager.isAppProxyEnabled()) {
            findViewById<SlideItemView>(R.id.setting_item_proxy).setSwitch(true)
            // ProxyManager.isBypass() picks the bypass subtitle over the per-app one; onResume repeats this
            // choice.
            if (ProxyManager.isBypass()) {
                findViewById<SlideItemView>(R.id.setting_item_proxy).setSubtitle(
                    getString(R.string.proxy_bypass)
                )
            } else {
                findViewById<SlideItemView>(R.id.setting_item_proxy).setSubtitle(
                    getString(
                        R.string.proxy_apps
                    )
                );
            }
        } else {
            findViewById<SlideItemView>(R.id.setting_item_proxy).setSubtitle(getString(R.string.proxy_hint))
            findViewById<SlideItemView>(R.id.setting_item_proxy).setSwitch(false)
        }
        // Checking does not change ProxyManager here; the enabled state is only read back later,
        // in onResume.
        findViewById<SlideItemView>(R.id.setting_item_proxy).setSwitchListener { buttonView, isChecked ->
            if (!isChecked) {
                // Unchecking clears both flags through setAppProxyEnabled(false) and setBypassMode(false), then resets the
                // subtitle and shows the restart notice.
                ProxyManager.setAppProxyEnabled(false)
                ProxyManager.setBypassMode(false)
                findViewById<SlideItemView>(R.id.setting_item_proxy).setSubtitle(getString(R.string.proxy_hint))
                ToastUtil.showShort(getString(R.string.work_with_restart))
            } else {
                launchActivity(AppProxyAty::class.java)
            }
        }

        // The padding is given as 5 dp and converted to pixels, so the gap between the title and
        // its drawable scales with screen density.
        findViewById<SlideItemView>(R.id.setting_shortcut_switch)
            .titleView.compoundDrawablePadding = DensityUtil.dp2px(this, 5f)

        findViewById<SlideItemView>(R.id.setting_shortcut_switch)
            .setSwitch(AppPrefs.isVipSwitchOn)
        // Returning true consumes every touch, so the switch button never toggles itself;
        // ACTION_DOWN only runs turnOffShortcut, which can switch it off but never on.
        findViewById<SlideItemView>(R.id.setting_shortcut_switch).switchBtn.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) turnOffShortcut()
            true
        }

        // Tapping the row does the same as touching the switch, so nothing on this screen can turn
        // the shortcut on.
        val shortcutListener = View.OnClickListener { turnOffShortcut() }
        findViewById<SlideItemView>(R.id.setting_shortcut_switch).setOnClickListener(shortcutListener)
    }

    override fun onReleased() {
    }

    /**
     * No events are subscribed, so event 4, which BaseHttpResult posts for code 20070, is not
     * handled by this screen.
     */
    override fun initEventBus(eventBus: LiveDataEventBus) {
    }

    fun initViewModel() {
        // The returned ViewModel is discarded; the call only makes sure it exists for this
        // activity.
        getViewModel(SettingViewModel::class.java)
    }

    fun turnOffShortcut() {
        // The decision reads the view's switch state, not AppPrefs, so nothing is written when the
        // switch already shows off.
        if (findViewById<SlideItemView>(R.id.setting_shortcut_switch).isSwitchChecked) {
            AppPrefs.isVipSwitchOn = false
            findViewById<SlideItemView>(R.id.setting_shortcut_switch).setSwitch(false)
        }
    }


    /**
     * The single View parameter is the signature an XML onClick attribute requires; it just closes
     * the screen.
     */
    fun back(view: View) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume. Unlike setupItems, it never sets the switch on when ProxyManager.isAppProxyEnabled()
        // is true; it only updates the subtitle.
        if (!ProxyManager.isAppProxyEnabled()) {
            findViewById<SlideItemView>(R.id.setting_item_proxy).setSwitch(false)
            findViewById<SlideItemView>(R.id.setting_item_proxy).setSubtitle(getString(R.string.proxy_hint))
        } else {
            // onResume also runs when the user comes back from AppProxyAty, so this shows any mode
            // chosen there.
            if (ProxyManager.isBypass()) {
                findViewById<SlideItemView>(R.id.setting_item_proxy).setSubtitle(
                    getString(
                        R.string.proxy_bypass
                    )
                )
            } else {
                findViewById<SlideItemView>(R.id.setting_item_proxy).setSubtitle(
                    getString(
                        R.string.proxy_apps
                    )
                )
            }
        }
    }
}
