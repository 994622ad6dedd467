package com.snail.main.model

/**
 * A manager that App registers and loads at start-up.
 */
interface IManager {
    fun onLoad()

    /**
     * Stops a connection in progress; only CoreServerManager has one, so the others keep this
     * empty body.
     */
    fun interruptConn() {}
}
