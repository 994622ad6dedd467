/*
 * Records the server Date header as the shared system time and reports each response to
 * DomainManager with the request's scheme and host. Then, except for two exact paths, it replaces
 * the body with a Base64-decoded payload XORed with a key taken from the response's salt header.
 * Content-Encoding is removed because the new body is already unzipped bytes. A decoding failure
 * gives an empty body, not an exception.
 */
package network.interceptor

import android.util.Base64
import android.util.Log
import app.debug.GzipUtil
import app.debug.XorUtil
import app.main.events.DomainManager
import com.snail.main.model.CoreServerManager
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ResponseInterceptor : Interceptor {
    // Paths that skip decryption
    private val passthroughPaths = setOf("/api/v1/feedback-req/", "/api/ccc/file/")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headerText = StringBuilder()
        headerText.append("head :")
        val headerNames = request.headers().names()
        for (name in headerNames) {
            headerText.append(name).append(">>>>>>").append(request.headers().get(name)).append("\n")
        }

        val originalResponse = chain.proceed(request)
        parseDateHeader(originalResponse)
        Log.e("NetworkInterceptor", "response:" + this + "," + originalResponse.headers().toString())

        val domain =
            request.url().scheme() + "://" + request.url().host() + "/"
        // Matched exactly against the passthrough set; the query string is excluded, but a missing
        // trailing slash stops the match.
        val fullPath = request.url().encodedPath()

        // The domain is scheme plus host with a trailing slash; port and path are dropped.
        DomainManager.callbackIfValid(domain, originalResponse)

        // Skip decryption for specific paths
        if (fullPath in passthroughPaths) {
            return originalResponse
        }
        // When gzip-encoded, the body text is unzipped before Base64 decoding.
        val isGzip = "gzip" == originalResponse.header("Content-Encoding")

        // Build new response
        val newResponse = originalResponse.newBuilder()
        val headers = originalResponse.headers().newBuilder()
        headers.removeAll("Content-Encoding")
        newResponse.headers(headers.build())

        val decryptedBytes = decryptBody(
            originalResponse.header("salt"),
            originalResponse.body(),
            isGzip,
            request.url().toString()
        )

        newResponse.body(
            ResponseBody.create(originalResponse.body()?.contentType(), decryptedBytes)
        )
        return newResponse.build()
    }

    /**
     * Parses the Date header; a malformed value falls back to the device clock, and a missing one
     * leaves systemDate unchanged.
     */
    private fun parseDateHeader(response: Response) {
        val dateHeader = response.header("date")
        if (dateHeader == null) {
            return
        }
        val serverDate = try {
            // HTTP dates use English names and are always in GMT
            val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            format.parse(dateHeader)
        } catch (e: Exception) {
            Log.e("NetworkInterceptor", "Date error $e")
            Date()
        }
        CoreServerManager.systemDate = serverDate
        Log.e("NetworkInterceptor", "Date update $serverDate")
    }

    private fun decryptBody(
        salt: String?,
        body: ResponseBody?,
        isGzip: Boolean,
        url: String
    ): ByteArray {
        // Only when both are absent; a single missing input is handled after decoding.
        if (salt == null && body == null) return byteArrayOf()
        var bytes: ByteArray? = null
        try {
            val src  = if (isGzip) {
                Base64.decode(GzipUtil.unzip(body?.string()), Base64.DEFAULT)
            } else {
                Base64.decode(body?.string(), Base64.DEFAULT)
            }
            // Without a salt there is no key, so the body is dropped as empty.
            if (src == null || salt == null) return byteArrayOf()

            // A salt of seven characters or fewer gives an empty key or throws; the throw is
            // swallowed and the body becomes empty.
            val saltKey = salt.substring(7).toByteArray()
            bytes = XorUtil.xor(saltKey, src)
        } catch (ignored: Exception) {
        }

        return bytes ?: byteArrayOf()
    }

}
