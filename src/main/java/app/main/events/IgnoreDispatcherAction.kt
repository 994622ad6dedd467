/*
 * Two-argument callback that ignores both the flag and the ad request.
 */
package app.main.events

import com.snail.main.AdManager

internal object IgnoreDispatcherAction : Function2<Boolean, AdManager.AdRequest, Unit> {
    override fun invoke(flag: Boolean, dispatcher: AdManager.AdRequest) = Unit
}
