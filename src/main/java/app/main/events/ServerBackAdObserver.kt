/*
 * Triggers the main activity's server-back interstitial whenever the observed source emits,
 * ignoring the emitted value.
 */
package app.main.events

import androidx.lifecycle.Observer
import com.snail.main.AdManager
import com.snail.main.MainActivity

/**
 * Calls showInterstitialAd(7) on every emission.
 */
internal class ServerBackAdObserver(
    private val activity: MainActivity
) : Observer<Any?> {
    override fun onChanged(entity: Any?) {
        activity.showInterstitialAd(AdManager.AD_TYPE_SEV_BACK)
    }
}
