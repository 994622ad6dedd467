/*
 * Receives each parsed ping, logs its address and time through PingUtil when PingUtil is enabled,
 * and forwards it to config.onItem if one is set.
 */
package app.debug

class PingResultHandler(private val launcher: PingLauncher) {
    fun handleResult(result: PingEntity) {
        //更新速度测试结果
        if (PingUtil.isEnabled()) {
            PingUtil.logTo("Result-ICMP ${result.address} ${result.ping}" + "\n")
        }
        launcher.config.onItem?.invoke(result)
    }
}
