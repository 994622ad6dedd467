/*
 * Shows toasts with the app context, long or short; show() makes the toast at once on the main
 * thread and otherwise posts it to a main-looper handler.
 */
package app.debug

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.github.shadowsocks.Core

object ToastUtil {
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 显示Long
     * @param text String
     */
    fun showLong(text: String) {
        show(text, true)
    }

    /**
     * 显示Short
     * @param text String
     */
    fun showShort(text: String) {
        show(text, false)
    }

    fun show(text: String, isLong: Boolean) {
        // Any thread other than the main one, even a thread without a looper, hands the toast to
        // handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(ToastRunnable(text, isLong))
        } else {
            Toast.makeText(
                Core.app,
                text,
                if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            ).show()
        }
    }
}
