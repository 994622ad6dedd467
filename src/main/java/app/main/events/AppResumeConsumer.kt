package app.main.events

import com.snail.base.BaseActivity
import com.snail.main.App
import com.snail.main.SplashAty
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

/**
 * Opens the splash screen over the current activity unless it is the splash itself.
 */
internal object AppResumeConsumer : Consumer<Int> {
    /**
     * The emitted Int is ignored; only the current activity matters.
     */
    override fun accept(value: Int?) {
        Logger.d("Leve aty reload -> " + App.currentActivity)
        val act = App.currentActivity
        // Splash is excluded so it never reopens over itself; null does nothing.
        if (act != null && act is BaseActivity && act !is SplashAty) {
            SplashAty.start(act, true)
        }
    }
}
