package app.debug

import java.io.ByteArrayInputStream
import java.util.zip.GZIPInputStream

object GzipUtil {
    /**
     * Gunzips a body read as text (one char per byte) and returns the inflated text; "" for
     * null or empty input.
     */
    fun unzip(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val input = GZIPInputStream(ByteArrayInputStream(text.toByteArray(Charsets.ISO_8859_1)))
        return input.use { String(it.readBytes(), Charsets.UTF_8) }
    }
}
