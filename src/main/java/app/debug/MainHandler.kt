/*
 * Each call makes a new Handler bound to the main looper.
 */
package app.debug

import android.os.Handler
import android.os.Looper

object MainHandler : Function0<Handler> {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
