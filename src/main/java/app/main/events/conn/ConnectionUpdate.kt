package app.main.events.conn

/**
 * Bus key 1: a connection type without a server (259 fastest); forced connects even when idle.
 */
class ConnectionUpdate(private val connType: Int, private val forced: Boolean) {
    fun connType(): Int = connType

    fun isForced(): Boolean = forced
}
