package app.debug

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.github.shadowsocks.Core

object LogUtil {
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 显示Long
     * @param title String
     */
    fun showLong(title: String) {
        show2(title, true)
    }

    /**
     * 显示Short
     * @param title String
     */
    fun showShort(title: String) {
        show2(title, false)
    }

    fun show2(text: String, isLong: Boolean) {
        // Toasts must be shown on the main thread, so calls from other threads are posted to the
        // main looper.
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
