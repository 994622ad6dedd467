package app.main.events

import com.snail.base.BaseActivity
import com.snail.main.App
import com.snail.main.SplashAty
import e.f.a.g_2
import f.a.s.c_2

/**
 * Opens the splash screen over the current activity unless it is the splash itself.
 */
internal object AppResumeConsumer : c_2<Int> {
    /**
     * The emitted Int is ignored; only the current activity matters.
     */
    override fun accept(value: Int?) {
        g_2.b("Leve aty reload -> " + App.currentActivity)
        val act = App.currentActivity
        // Splash is excluded so it never reopens over itself; null does nothing.
        if (act != null && act is BaseActivity && act !is SplashAty) {
            SplashAty.start(act, true)
        }
    }
}
