/*
 * Retrofit request converter that writes the value as JSON with Gson, passes a key and those bytes
 * to XorUtil.xor, Base64-encodes the result and sends it under a JSON media type.
 */
package net.synovel

import android.util.Base64
import app.debug.XorUtil
import com.github.shadowsocks.Core
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter
import java.io.OutputStreamWriter
import java.nio.charset.Charset

class JsonRequestConverter<T>(private var gson: Gson,
                              private var adapter: TypeAdapter<T>?)
    : Converter<T, RequestBody> {
    private val mediaType = MediaType.parse("application/json; charset=UTF-8")
    private val charset: Charset = Charset.forName("UTF-8")

    override fun convert(value: T?): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), charset)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter!!.write(jsonWriter, value)
        // Closing the writer flushes its buffered characters into the buffer before the buffer is
        // read.
        jsonWriter.close()
        // The key is publicRequestKey without its first six characters; substring throws if the
        // key is shorter.
        val encryptData = Base64.encode(
                XorUtil.xor(Core.publicRequestKey.substring(6).toByteArray(), buffer.readByteArray()),
                Base64.DEFAULT
        )
        return RequestBody.create(mediaType, encryptData)
    }
}
