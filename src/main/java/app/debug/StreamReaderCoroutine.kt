package app.debug

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that reads the stream and reports through the callback.
 */
fun streamReaderCoroutine(reader: PingStreamReader, onFinish: (Any?) -> Unit): suspend CoroutineScope.() -> Unit = {
    reader.readStream(onFinish)
}
