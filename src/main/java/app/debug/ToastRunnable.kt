package app.debug

import android.widget.Toast
import com.github.shadowsocks.Core

/**
 * Shows one toast when run. ToastUtil posts it to the main looper.
 */
class ToastRunnable(val message: String, val longDuration: Boolean) : Runnable {
    override fun run() {
        Toast.makeText(
            Core.app,
            message,
            if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT,
        ).show()
    }
}
