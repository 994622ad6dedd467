/*
 * Runs the system ping command for a list of PingEntity objects in batches of 25, using coroutines
 * on GlobalScope. Callbacks report each entity and then the whole list. startPing records
 * startTime and hands off to launchPing, which does the batching. pingDefault and ping are shorter
 * entry points. Log output goes through logTo and appears only while enabled is true.
 */
package app.debug

import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException
import kotlin.math.ceil

/**
 * 网络探测工具
 */
object PingUtil {

    /**
     * Shared by every call, so a second startPing made before the first finishes moves the start
     * used by the elapsed-time log.
     */
    private var startTime = 0L

    private var enabled = false

    fun isEnabled(): Boolean = enabled

    private const val TAG = "testPing"

    internal fun logTo(msg: String) {
        if (enabled) {
            Log.i(TAG, msg)
        }
    }

    /**
     * ping -c 探测包数量 -w 超时时间 ip地址
     */
    private fun execPing(host: String, count: Int, timeout: Int): Process? {
        var p: Process? = null
        // -c limits the packet count and -w sets the overall deadline in seconds; Runtime.exec
        // splits this string on whitespace.
        val cmd = "ping -c $count -w $timeout $host"
        try {
            p = Runtime.getRuntime().exec(cmd)
        } catch (e: IOException) {
            // If the process cannot start, the caller gets null, and launchPing passes that null
            // on to readResult.
            return null
        }
        return p

    }

    /**
     * Starts `ping` for one host; null when the process cannot start.
     */
    fun ping(host: String, timeoutSeconds: Int, pingCount: Int): Process? =
        execPing(host, pingCount, timeoutSeconds)

    /**
     * [startPing] with a one-second deadline and up to [times] packets; [onItem] gets each entity
     * once its ping has ended.
     */
    fun pingDefault(
        waitList: List<PingEntity>,
        times: Int = 3,
        onItem: (PingEntity) -> Unit
    ) {
        startPing(waitList, 1, times, onItem) {}
    }

    fun startPing(
        waitList: List<PingEntity>,
        timeout: Int = 1,
        count: Int = 1,
        onItem: ((PingEntity) -> Unit)? = null,
        launchPingAction: (List<PingEntity>) -> Unit
    ) {
        startTime = System.currentTimeMillis()
        launchPing(waitList, timeout, count, onItem, launchPingAction)
    }

    private fun launchPing(
        waitList: List<PingEntity>, timeout: Int, count: Int,
        onItem: ((PingEntity) -> Unit)?, launchPingAction: (List<PingEntity>) -> Unit
    ) {
        GlobalScope.launch {
            // Pings one entity in its own job
            val pingAction: (PingEntity) -> Job = { entity ->
                launch {
                    entity.readResult(execPing(entity.address, count, timeout))
                    onItem?.invoke(entity)
                }
            }
            // Splits the list into batches of 25; for example, 60 entities give ceil(2.4) = 3
            // batches covering 0–25, 25–50 and 50–60, and an empty list gives none.
            val totalCount = waitList.size
            //每25条轮询一次
            val loopCount = ceil(totalCount / 25.0).toInt()
            val coroutinesArray = mutableListOf<Job>()
            for (i in 0 until loopCount) {
                val list = waitList.subList(i * 25, kotlin.math.min(totalCount, i * 25 + 25))
                for (entity in list) {
                    val job = pingAction.invoke(entity)
                    coroutinesArray.add(job)
                }
                // Each batch first gets 500 ms. If any entity is still not valid, it waits for the
                // rest of the timeout (500 ms more when timeout is 1) and then cancels every job
                // launched so far, including jobs from earlier batches.
                delay(500)
                if (!list.all { it.isValid() }) {
                    //剩下的延迟
                    delay(1000 * timeout.toLong() - 500)
                    coroutinesArray.forEach { it.cancel() }
                }
            }
            if (enabled) {
                val successList = waitList.filter { it.isValid() }
                val builder = StringBuilder()
                    .append("Ping Total Size: ${waitList.size} successList Size:${successList.size}")
                    .append("总耗时: ${System.currentTimeMillis() - startTime}\n")
                logTo("ICMP结果成功 $builder \n")
            }
            // Runs on the default dispatcher after all batches. For an empty list it runs almost
            // at once.
            launchPingAction.invoke(waitList)
        }
    }
}
