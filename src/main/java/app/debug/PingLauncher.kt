/*
 * Runs one ping for each entity on the IO dispatcher of the given scope and returns that Job.
 * Error output is drained in the background. Standard output is parsed by a second reader, which
 * passes each parsed average through PingResultHandler to config.onItem. The coroutine then polls
 * for the process exit every 50 ms, up to timeoutSeconds in total.
 */
package app.debug

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *   Main code for doing Pings
 */
class PingLauncher(val config: PingConfig,
                   val scope: CoroutineScope) : (PingEntity) -> Job {

    override fun invoke(entity: PingEntity): Job {
        return scope.launch(Dispatchers.IO) {
            val address = entity.address
            // An address of "0" or one without a dot ends the job without pinging.
            if (address == "0" || !address.contains(".")) {
                return@launch
            }
            // A null process ends the job and leaves the entity unchanged.
            val process = PingUtil.ping(address, config.timeoutSeconds, config.pingCount) ?: return@launch

            PingStreamReader(process.errorStream, "ERROR:$address", entity).apply {
                startReading()
            }
            PingStreamReader(process.inputStream, "OUTPUT:$address", entity).apply {
                startReading(PingResultHandler(this@PingLauncher)::handleResult)
            }
            //等待结果
            for (i in 0 until config.timeoutSeconds * 1000 step 50) {
                try {
                    // exitValue throws IllegalThreadStateException while the process still runs.
                    // With timeoutSeconds 2 the loop polls at most 40 times, 50 ms apart.
                    val exitValue = process.exitValue()
                    entity.setFlag(exitValue == 0)
                    break
                } catch (ignore: IllegalThreadStateException) {
                    delay(50)
                }

            }
        }
    }
}
