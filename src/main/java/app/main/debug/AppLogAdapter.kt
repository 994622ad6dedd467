package app.main.debug

import android.util.Log
import com.orhanobut.logger.LogAdapter

/**
 * The app's own Logger adapter: every message goes to logcat as is, under its tag.
 */
class AppLogAdapter : LogAdapter {
    override fun isLoggable(priority: Int, tag: String?): Boolean = true

    override fun log(priority: Int, tag: String?, message: String) {
        Log.println(priority, tag ?: "AppLogger", message)
    }
}
