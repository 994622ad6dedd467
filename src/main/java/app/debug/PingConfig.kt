package app.debug

/**
 * Settings of one [PingLauncher] run: `ping -w timeoutSeconds -c pingCount`, and where each
 * result goes.
 */
class PingConfig(
    val timeoutSeconds: Int,
    val pingCount: Int,
    val onItem: ((PingEntity) -> Unit)?
)
