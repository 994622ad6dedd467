/*
 * Reads the lines of a ping process stream into the shared entity. startReading runs on a
 * GlobalScope coroutine, while readStream blocks the caller. Only lines containing "avg" are
 * parsed, and each successful parse sets entity.ping and calls onItem. When debug is on, every
 * line is gathered and logged once at the end. The stream and reader are closed in finally, both
 * on normal end and on IOException.
 */
package app.debug

import android.text.TextUtils
import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class PingStreamReader(
    private val stream: InputStream?,
    private val type: String,
    private val entity: PingEntity
) {
    /**
     * Read when a read starts, so it must be set before startReading or readStream to have any
     * effect.
     */
    var debug: Boolean = false


    fun startReading(onItem: ((PingEntity) -> Unit)? = null) {
        // The launched coroutine's Job is discarded, so callers can neither wait for the read nor
        // cancel it.
        GlobalScope.launch {
            readPingLines(onItem)
        }
    }


    /**
     * Reads the stream to its end on the calling thread, then returns.
     */
    fun readStream(onItem: ((PingEntity) -> Unit)? = null) {
        readPingLines(onItem)
    }

    private fun readPingLines(onItem: ((PingEntity) -> Unit)?) {
        var bufferedReader: BufferedReader? = null
        val log = if (debug) {
            StringBuffer().apply {
                append("StreamReader ${type}::\n")
            }
        } else {
            null
        }

        try {
            bufferedReader = BufferedReader(InputStreamReader(stream))
            while (true) {
                val data = bufferedReader.readLine() ?: break
                // the average time sits between the "/" after column 20 and the following "."
                if (data.contains("avg")) {
                    // For "rtt min/avg/max/mdev = 10.123/20.456/30.789/1.234 ms", the first "/" at
                    // or after index 20 is at 29. The next "." is at 32, so the result is "20".
                    val timeStr = data.substring(data.indexOf("/", 20) + 1, data.indexOf(".", data.indexOf("/", 20)))
                    // Text containing non-digits leaves ping unchanged and skips the
                    // callback.
                    if (TextUtils.isDigitsOnly(timeStr)) {
                        entity.ping = timeStr.toLong()
                        onItem?.invoke(entity)
                    }
                }

                log?.apply {
                    append(data)
                    append("\n")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (debug && log != null) {
                Log.d("testIog", log.toString())
            }
            try {
                // The stream and then the reader are closed in one try, so an IOException from the
                // first close skips the second.
                stream?.close()
                bufferedReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
