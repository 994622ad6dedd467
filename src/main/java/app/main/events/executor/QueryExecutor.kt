package app.main.events.executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs the database's background queries on a small pool of its own (daemon threads, so an
 * idle pool never keeps the process alive).
 */
object QueryExecutor : Executor {
    private val pool = Executors.newFixedThreadPool(2) { runnable ->
        Thread(runnable, "CoreDao-query").apply { isDaemon = true }
    }

    override fun execute(command: Runnable) {
        pool.execute(command)
    }
}
