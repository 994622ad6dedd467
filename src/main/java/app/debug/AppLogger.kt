package app.debug

import com.orhanobut.logger.Logger

/** The app's one logger: writes through the orhanobut Logger adapters that App installs. */
object AppLogger {
    fun log(msg: String) = Logger.d(msg)

    fun debug(msg: String) = Logger.d(msg)

    fun info(msg: String) = Logger.i(msg)

    fun logWithTag(tag: String, msg: String) = Logger.t(tag).d(msg)
}
